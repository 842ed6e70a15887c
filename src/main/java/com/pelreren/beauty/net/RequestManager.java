package com.pelreren.beauty.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelreren.beauty.BeautyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过Volley发送请求
 */
public class RequestManager {

	/**
	 * POST一个JSON请求体,tag作为请求的标记,结果在主线程回调listener
	 * @param url
	 * @param tag
	 * @param jsonBody
	 * @param listener
	 */
	public static void post(String url, Object tag, String jsonBody,
			final RequestListener listener) {
		JSONObject body = null;
		try {
			body = new JSONObject(jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, body, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						listener.requestSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.requestError(error);
					}
				});
		request.setTag(tag);
		BeautyApplication.getRequestQueue().add(request);
	}
}
