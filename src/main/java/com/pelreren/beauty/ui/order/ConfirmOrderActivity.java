package com.pelreren.beauty.ui.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.adapter.MyProductAdapter;
import com.pelreren.beauty.base.date.DateTimePickerDialog;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.ShopCarEvent;
import com.pelreren.beauty.model.eventbus.AddressEvent;
import com.pelreren.beauty.model.eventbus.DiliverymanEvent;
import com.pelreren.beauty.model.eventbus.ProductListEvent;
import com.pelreren.beauty.model.request.ProductIdRequest;
import com.pelreren.beauty.model.response.ShopCarListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.pay.PayDemoActivity;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.home.SelectAddrActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车确认订单页面；change=1 时只查看商品订单详情
 */
public class ConfirmOrderActivity extends PayDemoActivity {
	private List<ShopCarListResponse> mDatas = new ArrayList<ShopCarListResponse>();
	private MyProductAdapter mAdapter;
	/** 总价（不带￥） */
	private String mPrice;
	private String mNum;
	private boolean isChange = false;
	private String express;
	private String address;
	private String datString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		initHeader();
		setHeaderTitle("确认订单");
		initView();
		// 接收配送员和地址
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initView() {
		if (getIntent() != null) {
			String price = getIntent().getStringExtra("price");
			mPrice = price == null ? "" : price.replace("￥", "");
			mNum = getIntent().getStringExtra("num");
			isChange = getIntent().getIntExtra("change", 0) == 1;
		}
		// 商品列表由启动方先以粘性事件发出
		ProductListEvent event = EventBus.getDefault().getStickyEvent(ProductListEvent.class);
		EventBus.getDefault().removeStickyEvent(ProductListEvent.class);
		if (event != null && event.productList != null) {
			mDatas.addAll(event.productList);
		}
		ListView listView = (ListView) findViewById(R.id.confirm_order_list);
		mAdapter = new MyProductAdapter(this, mDatas);
		listView.setAdapter(mAdapter);

		findViewByIdAndSetValue(R.id.order_price_text, "￥" + mPrice);
		findViewByIdAndSetValue(R.id.pro_num_text, "" + mNum);

		if (isChange) {
			// 订单详情：显示订单的地址、配送员和时间，不能再提交
			if (event != null) {
				findViewByIdAndSetValue(R.id.sender_text, "" + event.expressName);
				findViewByIdAndSetValue(R.id.service_addr_text, "" + event.address);
				findViewByIdAndSetValue(R.id.service_time_text, "" + event.time);
			}
			findViewById(R.id.confirm_topay_btn).setVisibility(View.GONE);
			setHeaderTitle("订单详情");
		} else {
			findViewById(R.id.order_send_way_layout).setOnClickListener(this);
			findViewById(R.id.service_addr_layout).setOnClickListener(this);
			findViewById(R.id.service_time_layout).setOnClickListener(this);
			findViewById(R.id.confirm_topay_btn).setOnClickListener(this);
		}
	}

	/**
	 * DiliverymanListActivity（order=1）选中配送员后发出
	 */
	public void onEventMainThread(DiliverymanEvent event) {
		express = event.express;
		findViewByIdAndSetValue(R.id.sender_text, "" + event.expressName);
	}

	/**
	 * SelectAddrActivity 选中地址后发出
	 */
	public void onEventMainThread(AddressEvent event) {
		address = event.address;
		findViewByIdAndSetValue(R.id.service_addr_text, "" + event.address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_send_way_layout:
			if (toLogin()) {
				break;
			}
			Intent it = new Intent(this, DiliverymanListActivity.class);
			it.putExtra("order", 1);
			// 配送员列表按商品的商家查询
			if (mDatas.size() > 0) {
				it.putExtra("product", mDatas.get(0).getProduct());
			}
			startActivity(it);
			break;
		case R.id.service_addr_layout:
			if (toLogin()) {
				break;
			}
			startActivity(new Intent(this, SelectAddrActivity.class));
			break;
		case R.id.service_time_layout:
			if (toLogin()) {
				break;
			}
			showDialog();
			break;
		case R.id.confirm_topay_btn:
			if (StringUtil.isEmpty(express)) {
				UIUtils.showToastSafe("请选择配送员");
			} else if (StringUtil.isEmpty(datString)) {
				UIUtils.showToastSafe("请选择送货时间");
			} else if (StringUtil.isEmpty(address)) {
				UIUtils.showToastSafe("请选择送货地址");
			} else if (!toLogin()) {
				confirmOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 未登陆时打开登陆界面（come_from 99：登陆后回到本页），返回 true
	 */
	private boolean toLogin() {
		if (StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())) {
			Intent it = new Intent(this, LoginActivity.class);
			it.putExtra("come_from", 99);
			startActivity(it);
			return true;
		}
		return false;
	}

	/**
	 * 早于当前的时间不接受
	 */
	public void showDialog() {
		final DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				String selectedDate = TimeAndAddressActivity.getStringDate(date);
				if (date < System.currentTimeMillis()) {
					UIUtils.showToastSafe("您输入的时间有误，请核对时间！：" + selectedDate);
				} else {
					datString = selectedDate;
					UIUtils.showToastSafe("您输入的日期是：" + datString);
					findViewByIdAndSetValue(R.id.service_time_text, "" + datString);
				}
			}
		});
		dialog.show();
	}

	private void confirmOrder() {
		final SysConfig cofig = BeautyApplication.getSysConfig();
		// 购物车行的 id 列表
		List<ProductIdRequest> idList = new ArrayList<ProductIdRequest>();
		for (ShopCarListResponse item : mDatas) {
			idList.add(new ProductIdRequest(item.getId() + ""));
		}
		String prolist = new Gson().toJson(idList);
		RequestApiImp.getInstance().funConfirmOrder(cofig.getPhoneNum(),
				cofig.getSessionId(), cofig.getBuyerId(), prolist, mPrice,
				mNum, address, express, datString, this,
				new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("------------", json.toString());
						boolean statueResp = json.optBoolean("success");
						String statueDesc = json.optString("message");
						UIUtils.showToastSafe(statueDesc);
						if (statueResp) {
							// 购物车已变化，回到购物车时重新加载
							EventBus.getDefault().post(new ShopCarEvent());
							String orderNo = json.optString("orderNo");
							pay(PRODUCT_URL, orderNo, "测试的商品",
									"APP购买" + cofig.getPhoneNum(), mPrice);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						MyL.e("error", e.toString());
						UIUtils.showToastSafe(e.toString());
					}
				});
	}

	private void findViewByIdAndSetValue(int id, String value) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(value);
	}

	@Override
	public void loadData() {

	}
}
