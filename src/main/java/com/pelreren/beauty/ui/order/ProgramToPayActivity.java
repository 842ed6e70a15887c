/*
 * Confirms an order for a service work and starts payment for it. initDatas reads the "program"
 * work plus the optional "product", "time" and "express" extras, and fills the screen from them
 * and the app config. It also fixes mPrice. The confirm button calls buyProduct, which submits the
 * service order. The orderNo in the reply then goes to the inherited pay method with the same
 * mPrice.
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
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.pay.PayDemoActivity;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIUtils;

import org.json.JSONObject;

public class ProgramToPayActivity extends PayDemoActivity {
	private String address;
	private ProductListResponse proListResp;
	private String expressId;
	private String serverTime;
	private WorksListResponse work;
	/**
	 * Price used on screen, in the order and in payment. It is set once in initDatas.
	 */
	private String mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// The header is set up outside the try. The title is set at the end of initDatas, so any
		// exception while binding skips it.
		initHeader();
		try {
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() throws Exception {
		findViewById(R.id.confirm_pay_btn).setOnClickListener(this);
		if (getIntent() != null) {
			proListResp = (ProductListResponse) getIntent().getSerializableExtra("product");
			serverTime = getIntent().getStringExtra("time");
			expressId = getIntent().getStringExtra("express");
			findAndSet(R.id.apply_time_text, "服务时间："+serverTime);
			// The "program" extra is required: without it the getServer_name call throws, and
			// onCreate catches it.
			work = (WorksListResponse) getIntent().getSerializableExtra("program");
			findAndSet(R.id.person_name_value, ""+work.getServer_name());
			// The product price is used when a product was passed; otherwise the work's real price
			// is used. With no product and a real price of 88 the text is "88".
			mPrice = proListResp==null?""+work.getReal_price():""+proListResp.getPrice();
			findAndSet(R.id.order_price_text, "价格："+mPrice);
			findAndSet(R.id.order_name_text, "作品："+work.getName());
			findAndSet(R.id.pay_amount_value, "￥："+mPrice);
		}
		SysConfig config = BeautyApplication.getSysConfig();
		if (config != null) {
			findAndSet(R.id.apply_addr_value, "" + config.getAddress());
			// The view with id service_addr_text is given the user's phone number.
			findAndSet(R.id.service_addr_text, "" + config.getPhoneNum());
		}
		setHeaderTitle("订单确认");
	}

	private void findAndSet(int id, String value) throws Exception {
		TextView textView = (TextView) findViewById(id);
		textView.setText(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_pay_btn:
			// Passes the stored work, staff id and time. A work missing from the intent fails
			// here.
			buyProduct(work, expressId, serverTime);
			break;

		default:
			break;
		}
	}

	public void buyProduct(final WorksListResponse work, String expressId,
			String serverTime) {
		final SysConfig cofig = BeautyApplication.getSysConfig();
		// Sends the session details, buyer id, the work's server id, mPrice, the work id, the
		// address, the chosen staff id and the service time.
		RequestApiImp.getInstance().funCommitServiceOrder(cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(),
				work.getServer_id()+"", mPrice+"",
				work.getId(), cofig.getAddress(), expressId, serverTime,
				this, new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("------------", json.toString());
						boolean statueResp = json.optBoolean("success");
						String statueDesc = json.optString("message");
						UIUtils.showToastSafe(statueDesc);
						// Payment starts only when success is true. It uses PROGRAM_URL and the
						// mPrice computed in initDatas.
						if (statueResp) {
							try {
								String orderNo = json.optString("orderNo");
								pay(PROGRAM_URL, orderNo, "测试的商品",
										"APP购买" + cofig.getPhoneNum(),
										mPrice + "");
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
