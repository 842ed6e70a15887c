package com.pelreren.beauty.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 网络请求回调,在主线程执行
 */
public interface RequestListener {

	public void requestSuccess(JSONObject json);

	public void requestError(VolleyError e);
}
