/*
 * Time-selection screen: a grid backed by the list field, which getDatas fills, plus a header
 * right button labelled "确定" that opens MainActivity. MyBaseAdapter reads the outer list on each
 * call rather than holding its own copy. getView inflates item_select_time and reuses recycled
 * cells through a ViewHolder stored as the view's tag.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelreren.beauty.MainActivity;
import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;

import java.util.ArrayList;

//选择时间
public class AppointmentTimeActivity extends BaseActivity {

    private ArrayList<String> list = new ArrayList<String>();
	private GridView selectTimeGirdView;
	private Button ibTimeConfirmBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_send_time);
		initHeader();
		setHeaderRightBtnShow();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The header right button is the only id handled, so any other click that reaches this
			// listener does nothing.
			case R.id.ib_header_right:

				Intent intent = new Intent(AppointmentTimeActivity.this, MainActivity.class);

				// Passes come_from = 2 to MainActivity.
				intent.putExtra("come_from",2);

				startActivity(intent);
				break;
		}
		
	}

	@Override
	public void initView() {
		setHeaderTitle("选择时间");
		selectTimeGirdView = (GridView) findViewById(R.id.select_time_view);
		// The confirm button is the shared header's right button, found by the same id the onClick
		// switch matches.
		ibTimeConfirmBtn = (Button) findViewById(R.id.ib_header_right);
		ibTimeConfirmBtn.setText("确定");
		
		MyBaseAdapter myAdapter = new MyBaseAdapter(AppointmentTimeActivity.this);
        // list is replaced after the adapter is built, but before setAdapter; this works because
        // the adapter reads the outer field on every call.
        list = getDatas();
		selectTimeGirdView.setAdapter(myAdapter);
		
		ibTimeConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		
	}
	
	// 设置测试数据
    public ArrayList<String> getDatas(){
        // Eleven entries alternating "500" and "1000", so the grid gets 11 cells.
        ArrayList<String> dataStrArrayList = new ArrayList<String>();
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
        return dataStrArrayList;
    }
    
	
	class MyBaseAdapter extends BaseAdapter{

		/**
		 * The context is not stored; getView inflates from the outer activity instead.
		 */
		public MyBaseAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(AppointmentTimeActivity.this);
			ViewHolder holder = null;
			// A null convertView means a new cell: it is inflated and its holder is tagged. A
			// recycled cell gets its holder back from the tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_select_time, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			return convertView;
		}
		class ViewHolder{
			Button rechargeBtn;
			TextView rechargeFavoured, amount, dateValidity;
		}
	}
	
	
}
