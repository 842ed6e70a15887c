package com.pelreren.beauty.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.tools.UIUtils;

/**
 * 支付基类：拼订单信息，调用支付SDK，显示支付结果
 */
public abstract class PayDemoActivity extends BaseActivity {
	/** 商品订单支付结果通知地址 */
	public static final String PRODUCT_URL = RequestApiImp.HTTP_SERVER_ADDR + "alipay/productNotify.action";
	/** 服务订单支付结果通知地址 */
	public static final String PROGRAM_URL = RequestApiImp.HTTP_SERVER_ADDR + "alipay/programNotify.action";

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultStatus = getResultStatus((String) msg.obj);
				// 9000 表示支付成功，其余均按未支付处理
				if ("9000".equals(resultStatus)) {
					UIUtils.showToastSafe("支付成功");
				} else {
					UIUtils.showToastSafe("支付失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 支付。SDK 调用会阻塞，所以放到子线程，结果交给主线程的 mHandler
	 */
	public void pay(String notifyUrl, String orderNo, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(notifyUrl, orderNo, subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(PayDemoActivity.this);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 订单信息：key="value" 用 & 连接（不含商户密钥和签名）
	 */
	private String getOrderInfo(String notifyUrl, String orderNo, String subject, String body, String price) {
		String orderInfo = "out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		return orderInfo;
	}

	/**
	 * 从 "resultStatus={9000};memo={};result={...}" 中取出 resultStatus
	 */
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
