/*
 * Requests one page of evaluation entries for mServerId, passing the filter value "4", and appends
 * the results to the list state it inherits from BaseBaseFragment. Each successful full page moves
 * the offset on by one page size. The adapter is then asked to redraw.
 */
package com.pelreren.beauty.ui.product.comment;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.EvalateServerInfoRes;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LowestCommentFragment extends BaseBaseFragment {
	@Override
	public void initData(String type) {
		// The page size is sent as pageNum and the offset as mCurrentPage. With pageNum 10 and
		// mCurrentPage 0, a reply of 10 entries moves mCurrentPage to 10, so the next call starts
		// at entry 10.
		RequestApiImp.getInstance().getEvaluateServerList("4",mServerId, pageNum + "",
				mCurrentPage + "", this, new RequestListener() {
			
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("reqestProductList--", json.toString());
				// 首先取出第一层的succes结果
				boolean statueRes = json.optBoolean("success");
				String statueDesc = json.optString("message");
				if (statueRes) {
					String proListStr = json.optString("list");
					System.out.println("title=" + json.optString("seller_name"));

					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<EvalateServerInfoRes>>() {
					}.getType();
					// optString gives an empty string when "list" is absent, and Gson returns null
					// for that, so the null checks below cover a reply without a list.
					List<EvalateServerInfoRes> proListData = gson.fromJson(proListStr, listType);

					if (proListData != null) {
						mDatas.addAll(proListData);
					}
					// Only a reply with at least pageNum entries advances the offset and sets
					// hasMore. A shorter page appends its entries but changes neither value.
					if (proListData != null && proListData.size() >= pageNum) {
						mCurrentPage += pageNum;
						hasMore = true;
					}
					mBottomGalleryAdapter.notifyDataSetChanged();
				} else {
					// A failed reply leaves mCurrentPage where it was and sets hasMore, so a
					// further call asks for the same offset again.
					hasMore = true;
					UIUtils.showToastSafe(statueDesc);
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				// Network errors are treated like a failed reply: the offset is kept and the error
				// text is shown in a toast.
				hasMore = true;
				UIUtils.showToastSafe(e.toString());
			}
		});
		
	}
	
}
