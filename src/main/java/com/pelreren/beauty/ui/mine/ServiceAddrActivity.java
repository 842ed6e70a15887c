/*
 * Shows the service address screen, whose select button opens MyAddrActivity. onCreate sets the
 * layout and header before initView binds the button and sends its clicks to onClick.
 */
package com.pelreren.beauty.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;

public class ServiceAddrActivity extends BaseActivity {
	
	private Button selectOftenAddrBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_addr);
		initHeader();
		initView();
	}
	
	@Override
	public void initView() {
		setHeaderTitle(R.string.service_addr_title);
		selectOftenAddrBtn = (Button)findViewById(R.id.select_often_addr_btn);
		
		selectOftenAddrBtn.setOnClickListener(this);
	}

	@Override
	public void loadData() {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_often_addr_btn:
			// Starts the address list as a plain activity, with no extras and no result expected
			// back.
			startActivity(new Intent(this, MyAddrActivity.class));
			break;
		
		default:
			break;
		}
		
	}

}
