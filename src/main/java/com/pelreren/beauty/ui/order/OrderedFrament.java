/*
 * Loads the user's orders page by page through getOrderEvaluate, 10 per request starting at
 * currentNum. Replies are appended to the list and adapter held by BaseOrderFragment. The paging
 * fields hasMore and mCurrentNum are also inherited and are updated here after each page.
 */
package com.pelreren.beauty.ui.order;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.custom.BaseOrderFragment;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.OrderInfoResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderedFrament  extends BaseOrderFragment{
	@Override
	protected void initData(String currentNum) {
		SysConfig cofig = BeautyApplication.getSysConfig();
		// The phone number, session id and buyer id come from the app config, and the page size is
		// fixed at "10".
		RequestApiImp.getInstance().getOrderEvaluate(cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(),
									"10",currentNum, getActivity(), new RequestListener() {
			
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("获取订单",json.toString());
				boolean statueRes =json.optBoolean("success");
				String statueDesc =json.optString("message");
				// The server message is shown only on failure. A successful load is silent.
				if (statueRes) {
					String proListStr =json.optString("list");
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<OrderInfoResponse>>(){}.getType();
					List<OrderInfoResponse> proListData;
					try {
						// A missing "list" gives an empty string, which Gson parses to null.
						// addAll then throws into the catch and mDatas stays unchanged.
						proListData = gson.fromJson(proListStr, listType);
						// A page of at least 10 moves the offset by 10 and marks more data. A
						// shorter page leaves both fields unchanged.
						if (proListData !=null&&proListData.size()>=10) {
							hasMore = true;
							mCurrentNum +=10;
						}
						mDatas.addAll(proListData);
						mBottomGalleryAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					UIUtils.showToastSafe(statueDesc);
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				System.out.println("e" + e);
				UIUtils.showToastSafe(e.toString());
			}
		});
	}
}
