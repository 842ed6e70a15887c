/*
 * Loads the logged-in buyer's in-progress orders and shows them in the inherited list. The phone
 * number, session id and buyer id come from the app config. On success the JSON "list" field is
 * parsed with Gson into ProductOrderInfoResponse items, which replace mDatas before
 * mBottomGalleryAdapter is notified. On failure the server message, or the Volley error text, is
 * shown as a toast.
 */
package com.pelreren.beauty.ui.order.product;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.ProductOrderInfoResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//已下单产品
public class ProductOrderingFrament extends BaseProductOrderFragment {

	@Override
	protected void initData(String currentNum) {
		
		SysConfig cofig = BeautyApplication.getSysConfig();
		
		RequestApiImp.getInstance().getWebBuyerOrderDataInfoIng(cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(), getActivity(),new RequestListener() {

			@Override
			public void requestSuccess(JSONObject json) {
				
				Log.i("获取订单", json.toString());

				// optBoolean gives false when "success" is absent, so a reply without it goes to
				// the error branch, and optString gives an empty message in that case.
				boolean statueRes =json.optBoolean("success");
				String statueDesc =json.optString("message");
				if (statueRes) {
					//循环拿数据
					String proListStr=json.optString("list");

					Gson gson=new Gson();
					Type listType=new TypeToken<ArrayList<ProductOrderInfoResponse>>(){}.getType();

					// fromJson can return null here, so both blocks below guard against it.
					List<ProductOrderInfoResponse> proListData = gson.fromJson(proListStr,listType);

					// 满一页时还有更多数据
					if (proListData!=null) {
						// A full page of 10 sets hasMore and advances mCurrentNum by 10; for
						// example 9 items leave both unchanged.
						if (proListData.size()>=10) {
							hasMore = true;
							mCurrentNum +=10;

						}
							

					}

					// The request is unpaged, so each answer is the whole list and replaces mDatas.
					if (proListData!=null) {
						mDatas.clear();
						mDatas.addAll(proListData);
					}
					mBottomGalleryAdapter.notifyDataSetChanged();
						

				}else{
					//错误了
					UIUtils.showToastSafe(statueDesc);

				}
				
			}

			@Override
			public void requestError(VolleyError e) {
                // Failures are printed as well as toasted, and mDatas keeps its previous contents.
                System.out.println("e"+e);
				UIUtils.showToastSafe(e.toString());


			}
		});
		
	}
	
}
