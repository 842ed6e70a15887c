/*
 * All-orders tab. It fetches one page of ten orders from the given offset, using the phone number,
 * session id and buyer id from SysConfig, and appends the parsed rows to the shared list. A full
 * page turns hasMore on and moves mCurrentNum forward by ten, so the next load-more asks for the
 * following page.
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

/**
 * 全部订单
 */
public class ProductAllOrderFragment extends BaseProductOrderFragment {

    @Override
    protected void initData(String currentNum) {
        SysConfig cofig = BeautyApplication.getSysConfig();
        // "10" is the page size; currentNum is the offset string from the base class.
        RequestApiImp.getInstance().getWebBuyerOrderDataInfoAll("10", currentNum, cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(), getActivity(), new RequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                Log.i("获取订单",json.toString());
                // optBoolean gives false when "success" is absent, so such a reply takes the toast
                // branch; its message is "" when "message" is missing too.
                boolean statueRes = json.optBoolean("success");
                String statueDesc = json.optString("message");
                if (statueRes) {

                    // Rows arrive as a JSON array in "list". If it is absent, optString gives "",
                    // Gson parses that to null, and nothing is added.
                    String proListStr = json.optString("list");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ProductOrderInfoResponse>>() {
                    }.getType();// 要转成list时
                    List<ProductOrderInfoResponse> proListData = gson.fromJson(proListStr, listType);
                    // Exactly 10 rows counts as a possible next page. Pages of 10, 10 and 4 rows
                    // are requested at offsets 0, 10 and 20; mCurrentNum then stays 20 with
                    // hasMore false, and the next pull shows the no-more toast.
                    if(proListData!=null&&proListData.size()>=10){
                        hasMore=true;
                        mCurrentNum += 10;
                    }
                    if (proListData != null) {
                        // Appended rather than replaced, because refresh has already cleared the
                        // list before requesting offset 0.
                        mDatas.addAll(proListData);
                    }

                    mBottomGalleryAdapter.notifyDataSetChanged();

                } else {
                    UIUtils.showToastSafe(statueDesc);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                System.out.println("e" + e);
                // The error text goes to a toast. hasMore stays false, so load-more stops until a
                // refresh.
                UIUtils.showToastSafe(e.toString());
            }
        });
    }
}
