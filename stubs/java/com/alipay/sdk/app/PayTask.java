package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the payment provider's SDK, which is not available here. No real payment is made.
 * pay answers "unpaid" (resultStatus 6001, as when the user cancels) unless a test has called
 * setPaid(true); then it tells the order's notify_url that the trade succeeded, as the provider
 * would, and answers resultStatus 9000.
 */
public class PayTask {
	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Only tests call this.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Blocks (it may do network I/O), so call it off the main thread. orderInfo is the order text:
	 * key="value" pairs joined by &.
	 */
	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		String notifyUrl = getValue(orderInfo, "notify_url");
		String tradeNo = getValue(orderInfo, "out_trade_no");
		if (notifyUrl != null) {
			try {
				JSONObject body = new JSONObject();
				body.put("out_trade_no", tradeNo);
				body.put("trade_status", "TRADE_SUCCESS");
				HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				conn.getResponseCode();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}

	/**
	 * The value of key="value" in the order text, or null.
	 */
	private static String getValue(String orderInfo, String key) {
		if (orderInfo == null) {
			return null;
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				String value = pair.substring(eq + 1);
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
