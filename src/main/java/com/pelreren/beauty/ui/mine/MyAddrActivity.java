/*
 * Shows a screen with a titled header, a right header button labelled for adding, and a ListView.
 * onCreate sets up the header before initView uses its views. initView fills the list field from
 * getDatas with four fixed strings before attaching the adapter, so the list shows four
 * item_my_addr rows.
 */
package com.pelreren.beauty.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;

import java.util.ArrayList;

public class MyAddrActivity extends BaseActivity {
	
	private Button ibRightBtn;
    private ListView myAddrListView;
	/**
	 * Backing data for the adapter, which reads this field on every call, so the list assigned in
	 * initView is the one it sees.
	 */
	private ArrayList<String>list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_addr);
		initHeader();
		setHeaderRightBtnShow();
		initView();
	}

	@Override
	public void initView() {
		setHeaderTitle(R.string.my_addr_title);
		ibRightBtn = (Button)findViewById(R.id.ib_header_right);
		myAddrListView = (ListView)findViewById(R.id.my_addr_list);
		
		ibRightBtn.setText("+添加");
		MyBaseAdapter myAdapter = new MyBaseAdapter(this);
		// Assigned before setAdapter, so the first layout pass already counts four rows.
		list = getDatas();
		myAddrListView.setAdapter(myAdapter);
	}

	@Override
	public void loadData() {
		
	}
	
	class MyBaseAdapter extends BaseAdapter {

		public MyBaseAdapter(Context context) {
			super();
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
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(MyAddrActivity.this);
			// Inflates item_my_addr only when no view can be reused, and keeps a ViewHolder in its
			// tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_addr, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView amount;
			TextView rechargeFavoured;
			TextView dateValidity;
			Button rechargeBtn;
		}
	}
	
	/**
	 * Returns a new list of four fixed amounts on every call, duplicates kept, so its size alone
	 * sets the row count.
	 */
	public ArrayList<String> getDatas(){
		ArrayList<String> dataStrArrayList = new ArrayList<String>();
		
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		dataStrArrayList.add("500");
		dataStrArrayList.add("1000");
		
		return dataStrArrayList;
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
