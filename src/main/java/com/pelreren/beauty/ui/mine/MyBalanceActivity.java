/*
 * Shows a balance screen with a recharge button and a list of recharge cards. initView binds the
 * views and makes the activity the button's click handler. It then fills list with four fixed
 * amounts from getDatas before attaching the adapter. Each row is an item_my_balance layout whose
 * background is chosen from its amount string.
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

public class MyBalanceActivity extends BaseActivity {
	
	private TextView myBalanceInfoValue;
	private Button toRechargeBtn;
    private ListView chargeFormList;
	
	private ArrayList<String>list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		initHeader();
		initView();
	}

	@Override
	public void initView() {
		setHeaderTitle(R.string.mine_balance_title);
		myBalanceInfoValue = (TextView)findViewById(R.id.my_balance_info_value);
		toRechargeBtn = (Button)findViewById(R.id.to_recharge_btn);
		chargeFormList = (ListView)findViewById(R.id.charge_form_list);
		
		// The activity itself is the listener, so taps on the recharge button arrive at onClick
		// below.
		toRechargeBtn.setOnClickListener(this);
		
		MyBaseAdapter myAdapter = new MyBaseAdapter(this);
		list = getDatas();
		chargeFormList.setAdapter(myAdapter);
		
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
			LayoutInflater inflater = LayoutInflater.from(MyBalanceActivity.this);
			// Child views are looked up once per inflated row and kept in the tag's ViewHolder; a
			// reused row takes its holder back from the tag.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_balance, null);
				holder = new ViewHolder();
				holder.amount = (TextView)convertView.findViewById(R.id.amount);
				holder.rechargeFavoured = (TextView)convertView.findViewById(R.id.recharge_favoured);
				holder.dateValidity = (TextView)convertView.findViewById(R.id.date_validity);
				holder.rechargeBtn= (Button)convertView.findViewById(R.id.recharge_btn);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is picked by exact string match: "500" gives card_500_image and
			// "1000" gives card_1000_img. Any other value leaves the row's current background in
			// place.
			String amount = list.get(position);
			if(amount.equals("500")){
				convertView.setBackgroundResource(R.drawable.card_500_image);
			}else if(amount.equals("1000")){
				convertView.setBackgroundResource(R.drawable.card_1000_img);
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
	 * Four fixed amounts alternating 500 and 1000, so the rows alternate between the two card
	 * images.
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
		switch (v.getId()) {
		default:
			break;
		}
		
	}

}
