/*
 * Fetches one page of service evaluations with type code "0" and appends them to the shared list
 * shown by BaseBaseFragment's adapter. The paging offset moves forward only when a full page
 * arrives. hasMore is set again on any failure so that the same page can be requested once more.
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

public class AllCommentFragment extends BaseBaseFragment {

    @Override
    public void initData(String currentNum) {
        // After the type code and server id come the page size and the item offset, both as
        // strings. With pageNum 10 the offset runs "0", "10", "20" as full pages arrive.
        RequestApiImp.getInstance().getEvaluateServerList("0",mServerId,pageNum + "", mCurrentPage + "",
            AllCommentFragment.this, new RequestListener() {

                @Override
                public void requestSuccess(JSONObject result) {
                    Log.i("reqestProductList--", result.toString());
                    boolean statueRes = result.optBoolean("success");
                    String statueDesc = result.optString("message");
                    if (statueRes) {
                        // optString turns the "list" array into JSON text for Gson. Without the
                        // key the text is empty, Gson returns null, and no row is added.
                        String proListStr = result.optString("list");
                        System.out.println("title=" + result.optString("seller_name"));
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<EvalateServerInfoRes>>() {
                        }.getType();
                        List<EvalateServerInfoRes> proListData = gson.fromJson(proListStr, listType);
                        if (proListData != null) {
                            mDatas.addAll(proListData);
                        }
                        // Example: a reply of 10 rows moves mCurrentPage from 0 to 10 and allows
                        // another pull. A reply of 6 rows is still shown but leaves mCurrentPage
                        // untouched and hasMore as it was.
                        if (proListData != null && proListData.size() >= pageNum) {
                            mCurrentPage += pageNum;
                            hasMore = true;
                        }
                        mBottomGalleryAdapter.notifyDataSetChanged();
                    } else {
                        // A reply with success false counts as a failure: hasMore is set so the
                        // same offset can be asked for again, and the server's message is shown.
                        hasMore = true;
                        UIUtils.showToastSafe(statueDesc);
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    // A network or server error leaves the offset where it was, so the next
                    // pull-up repeats this page.
                    hasMore = true;
                    UIUtils.showToastSafe(e.toString());
                }
            });

    }
}
