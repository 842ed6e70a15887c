/*
 * Shows the More tab by inflating its layout; initView and onClick have empty bodies, so no
 * control on this screen responds yet.
 */
package com.pelreren.beauty.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreren.beauty.R;

/**
 * 更多界面
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
	private View aboutLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aboutLayout = inflater.inflate(R.layout.activity_more, container, false);
		initView();
		return aboutLayout;
	}

	/**
	 * 初始化UI
	 */
	public void initView() {

		
	}

	@Override
	public void onClick(View v) {

	}

}
