/*
 * Confirms an immediate purchase of one product and starts payment for it. onCreate fills the
 * screen from the "product", "time" and "express" extras and from the app config. The confirm
 * button calls buyProduct, which places the order on the server. The orderNo in the reply is then
 * passed with the product price to the inherited pay method.
 */
package com.pelreren.beauty.ui.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.pay.PayDemoActivity;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIUtils;

import org.json.JSONObject;

/**
 * 立即购买确认订单页面
 * */
public class OrderToPayActivity extends PayDemoActivity {
	private String address;
	private ProductListResponse proListResp;
	private String expressId;
	private String serverTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Header setup, data binding and the title share one try block, so an exception while
		// binding also leaves the title unset.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		try {
			initHeader();
			initDatas();
			setHeaderTitle("确认订单");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() throws Exception {
		findViewById(R.id.confirm_pay_btn).setOnClickListener(this);
		// A missing "product" extra makes getPrice throw; onCreate catches it.
		if (getIntent() != null) {
			proListResp = (ProductListResponse) getIntent()
					.getSerializableExtra("product");
			serverTime = getIntent().getStringExtra("time");
			expressId = getIntent().getStringExtra("express");
			// The "" + prefix turns a null time into the text "null" rather than failing.
			findAndSet(R.id.apply_time_text, "" + serverTime);
			findAndSet(R.id.order_price_text, "" + proListResp.getPrice());
			findAndSet(R.id.pay_amount_value, "" + proListResp.getPrice());
		}
		SysConfig config = BeautyApplication.getSysConfig();
		if (config != null) {
			findAndSet(R.id.apply_addr_value, "" + config.getAddress());
			// The view with id service_addr_text is given the user's phone number, not an address.
			findAndSet(R.id.service_addr_text, "" + config.getPhoneNum());
		}
	}

	/**
	 * Throws ClassCastException or NullPointerException if the id is not a TextView in this
	 * layout.
	 */
	private void findAndSet(int id, String value) throws Exception {
		TextView textView = (TextView) findViewById(id);
		textView.setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_pay_btn:
			// Uses the fields stored by initDatas, so a product missing from the intent fails here
			// too.
			buyProduct(proListResp, expressId, serverTime);
			break;

		default:
			break;
		}
	}

	public void buyProduct(final ProductListResponse productListResponse,
			String expressId, String serverTime) {
		final SysConfig cofig = BeautyApplication.getSysConfig();
		// Sends the price twice, along with the fixed strings "1", the session details, the buyer
		// id, the address, the chosen staff id and the service time.
		RequestApiImp
				.getInstance()
				.funConfirmImmediatelyBuyOrder(
						"1",
						productListResponse.getPrice() + "",
						cofig.getPhoneNum(),
						cofig.getSessionId(),
						cofig.getBuyerId(),
						productListResponse.getId(),
						productListResponse.getPrice() + "",
						"1",
						cofig.getAddress(),
						expressId,
						serverTime,// 配送时间
						this, new RequestListener() {

							@Override
							public void requestSuccess(JSONObject json) {
								Log.i("------------", json.toString());
								boolean statueResp = json.optBoolean("success");
								String statueDesc = json.optString("message");
								UIUtils.showToastSafe(statueDesc);
								// Payment starts only when success is true. The price given to pay
								// is the product price, and pay runs with PRODUCT_URL.
								if (statueResp) {
									try {
										String orderNo = json
												.optString("orderNo");
										pay(PRODUCT_URL, orderNo, "测试的商品",
												"APP购买" + cofig.getPhoneNum(),
												productListResponse.getPrice()
														+ "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void requestError(VolleyError e) {
								MyL.e("error", e.toString());
								UIUtils.showToastSafe(e.toString());
							}
						});
	}

	@Override
	public void initView() {

	}

	private void initExpressManList() {

	}

	@Override
	public void loadData() {

	}
}
