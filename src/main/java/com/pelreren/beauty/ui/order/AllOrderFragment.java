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

/**
 * 全部服务订单
 */
public class AllOrderFragment extends BaseOrderFragment {
	@Override
	protected void initData(String currentNum) {
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().getAllInfo(cofig.getPhoneNum(),
				cofig.getSessionId(), cofig.getBuyerId(), "10", currentNum,
				getActivity(), new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("获取订单", json.toString());
						boolean statueRes = json.optBoolean("success");
						String statueDesc = json.optString("message");
						if (statueRes) {
							String proListStr = json.optString("list");
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<OrderInfoResponse>>() {
							}.getType();
							List<OrderInfoResponse> proListData;
							try {
								proListData = gson.fromJson(proListStr,
										listType);
								// Only a page of 10 or more rows sets hasMore and moves the offset
								// by 10. A shorter page ends paging.
								if (proListData != null
										&& proListData.size() >= 10) {
									hasMore = true;
									mCurrentNum += 10;
								}
								mDatas.addAll(proListData);
								mBottomGalleryAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// The server message appears only when success is false.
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
