/*
 * Requests evaluations of the current service with type code "2" and appends each page to the
 * shared mDatas list of BaseBaseFragment. A successful reply is parsed from its "list" array with
 * Gson, and the inherited adapter is refreshed. The offset advances by pageNum only after a full
 * page. Any failure sets hasMore so the same page stays available to a later pull-up.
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

public class BestCommentFragment extends BaseBaseFragment {

    @Override
    public void initData(String currentNum) {
        // Page size and item offset are sent as strings built from pageNum and mCurrentPage, so
        // the fourth full page is requested with offset "30".
        RequestApiImp.getInstance().getEvaluateServerList("2",mServerId,pageNum + "", mCurrentPage + "",
                BestCommentFragment.this, new RequestListener() {

                    @Override
                    public void requestSuccess(JSONObject result) {
                        Log.i("reqestProductList--", result.toString());
                        boolean statueRes = result.optBoolean("success");
                        String statueDesc = result.optString("message");
                        if (statueRes) {
                            // "list" holds a JSON array. Missing, it becomes empty text, Gson
                            // returns null for that, and no row is added.
                            String proListStr = result.optString("list");
                            System.out.println("title=" + result.optString("seller_name"));
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<EvalateServerInfoRes>>() {
                            }.getType();
                            // Gson builds an ArrayList of EvalateServerInfoRes from the array
                            // text; the rows are added after those already shown, so pages
                            // accumulate until a refresh clears them.
                            List<EvalateServerInfoRes> proListData = gson.fromJson(proListStr, listType);
                            if (proListData != null) {
                                mDatas.addAll(proListData);
                            }
                            // Example: 12 rows also count as a full page, adding 10 to
                            // mCurrentPage; 9 rows are shown but leave the offset and hasMore
                            // unchanged.
                            if (proListData != null && proListData.size() >= pageNum) {
                                mCurrentPage += pageNum;
                                hasMore = true;
                            }
                            mBottomGalleryAdapter.notifyDataSetChanged();
                        } else {
                            // A reply that is not marked successful still allows another attempt
                            // at this offset, and its message is shown.
                            hasMore = true;
                            UIUtils.showToastSafe(statueDesc);
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // After a network or server error the next pull-up sends the same offset
                        // again.
                        hasMore = true;
                        UIUtils.showToastSafe(e.toString());
                    }
                });
    }
}
