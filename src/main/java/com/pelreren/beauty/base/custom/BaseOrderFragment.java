/*
 * Base fragment for a paged order list shown in a pull-to-refresh, pull-to-load XListView. The
 * fragment and its BaseOrderAdapter share one mDatas list, so rows change by editing that list and
 * then calling notifyDataSetChanged. Each data request goes through initData with mCurrentNum as a
 * string; initData is empty here, so subclasses override it to fill mDatas. Refresh and load-more
 * gestures are handled after a 500 ms delay: refresh resets paging to 0, and load-more fetches
 * only while hasMore is true.
 */
package com.pelreren.beauty.base.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreren.beauty.R;
import com.pelreren.beauty.adapter.BaseOrderAdapter;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.response.OrderInfoResponse;
import com.pelreren.beauty.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseOrderFragment extends Fragment implements XListView.IXListViewListener {
    protected View                      allOrderLayout;
    protected XListView mListView;
    protected BaseOrderAdapter          mBottomGalleryAdapter;
    /**
     * The adapter is built on this same list object, so it must be cleared and filled in place,
     * never reassigned.
     */
    protected List<OrderInfoResponse> mDatas         = new ArrayList<OrderInfoResponse>();
    /**
     * Offset passed to initData; this class only ever resets it to 0 and never advances it.
     */
    protected int                       mCurrentNum = 0;
    /**
     * Only ever set to false in this class, so load-more requests data only after something else
     * sets it to true.
     */
    protected boolean                   hasMore;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run first, because initXlistView sets the adapter on the mListView that
        // initView finds.
        initView(inflater);
        initXlistView();
        return allOrderLayout;
    }
    private void initXlistView() {
        mBottomGalleryAdapter = new BaseOrderAdapter(getActivity(), mDatas,getActivity());
        mListView.setAdapter(mBottomGalleryAdapter);
    }
    protected void initData(String currentNum) {
    }
    protected void initView(LayoutInflater inflater) {
        allOrderLayout = inflater.inflate(R.layout.fragment_order_all, null);
        mListView = (XListView) allOrderLayout.findViewById(R.id.menu_scroll_layout);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads the first page only while the list is empty, so coming back to the fragment keeps
        // rows already loaded.
        if (mDatas.size() <= 0) {
            mCurrentNum = 0;
            initData(mCurrentNum+"");
        }
    }
    private void onLoad() {
        // Both indicators are stopped, because refresh and load-more end through this same method.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                mCurrentNum=0;
                // Cleared before initData so page 0 does not get appended after the old rows.
                mDatas.clear();
                hasMore=false;
                initData(mCurrentNum+"");
                // Called right after initData returns, so the emptied list is shown even if
                // initData adds nothing.
                mBottomGalleryAdapter.notifyDataSetChanged();


        }},  500);

    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      onLoad();
                                      if(!hasMore){
                                          UIUtils.showToastSafe("暂无更多数据！");
                                      }else{
                                          // Cleared before the request, so a second pull toasts
                                          // instead of fetching again until hasMore is set to true
                                          // once more.
                                          hasMore=false;
                                          initData(mCurrentNum+"");
                                          mBottomGalleryAdapter.notifyDataSetChanged();
                                      }
                                  }
                              }, 500);
    }




}
