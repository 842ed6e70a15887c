/*
 * Completed-orders tab. It requests the buyer's finished orders with the phone number, session id
 * and buyer id from SysConfig, sends no page size or offset, and shows the parsed rows in the
 * shared list. The currentNum argument from the base class is not sent, so each call asks for the
 * same data.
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
 * 已完成订单
 */
public class ProductOrderedFrament extends BaseProductOrderFragment {

    @Override
    protected void initData(String currentNum) {

        SysConfig cofig = BeautyApplication.getSysConfig();
        RequestApiImp.getInstance().getWebBuyerOrderDataInfoOver( cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(), getActivity(), new RequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                Log.i("获取订单",json.toString());
                // A missing "success" reads as false, so the message goes to a toast.
                boolean statueRes = json.optBoolean("success");
                String statueDesc = json.optString("message");
                if (statueRes) {

                    // If "list" is absent, optString gives "", which Gson parses to null, leaving
                    // mDatas untouched.
                    String proListStr = json.optString("list");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ProductOrderInfoResponse>>() {
                    }.getType();// 要转成list时
                    List<ProductOrderInfoResponse> proListData = gson.fromJson(proListStr, listType);
                    // A result of 10 or more rows enables load-more. Each later load repeats the
                    // same unpaged request, whose answer is the whole list, so it replaces mDatas.
                    if(proListData!=null&&proListData.size()>=10){
                        hasMore=true;
                        mCurrentNum += 10;
                    }
                    if (proListData != null) {
                        mDatas.clear();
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
                // On a network error the list keeps its current rows and a toast shows the error
                // text.
                UIUtils.showToastSafe(e.toString());
            }
        });

    }
}
