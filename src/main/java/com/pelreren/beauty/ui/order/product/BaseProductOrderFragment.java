/*
 * Shared list logic for the product-order tabs: an XListView with pull-to-refresh and
 * pull-to-load-more, backed by mDatas through ProductOrderAdapter. Subclasses override initData to
 * request rows, add them to mDatas, set hasMore and advance mCurrentNum. The base class decides
 * when initData runs: on resume with an empty list, on refresh from offset 0, and on load-more
 * only while hasMore is true.
 */
package com.pelreren.beauty.ui.order.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreren.beauty.R;
import com.pelreren.beauty.adapter.ProductOrderAdapter;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.response.ProductOrderInfoResponse;
import com.pelreren.beauty.tools.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里提供订单列表的基础方法：获取订单列表、下拉刷新、加载更多
 */
public class BaseProductOrderFragment extends Fragment implements XListView.IXListViewListener {
    protected View allOrderLayout;
    protected XListView mListView;
    /**
     * Rows shown by the adapter; each change to the list is followed by notifyDataSetChanged.
     */
    protected List<ProductOrderInfoResponse> mDatas=new ArrayList<ProductOrderInfoResponse>();
    protected ProductOrderAdapter mBottomGalleryAdapter;
    /**
     * Set to true by a subclass when a response suggests another page; cleared before each refresh
     * or load-more request.
     */
    protected boolean hasMore;
    /**
     * Offset passed to initData as a decimal string, for example "0" and then "10".
     */
    protected int mCurrentNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(inflater);
        initXlistView();
        return allOrderLayout;
    }

    private void initXlistView() {
        mBottomGalleryAdapter = new ProductOrderAdapter(getActivity(), mDatas, getActivity());
        mListView.setAdapter(mBottomGalleryAdapter);
    }

    /**
     * Empty here; subclasses supply the request.
     */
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
        // Loads only when nothing is shown yet, so returning to a tab that already has rows does
        // not fetch again.
        if (mDatas.size()<=0) {
            mCurrentNum = 0;
            initData(mCurrentNum + "");
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        // The work runs 500 ms later on the UI thread and first stops both pull indicators.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                mCurrentNum = 0;
                hasMore = false;
                // The list is emptied before the new request. The notify below therefore shows an
                // empty list until the subclass callback adds rows and notifies again.
                mDatas.clear();
                initData(mCurrentNum+"");
                mBottomGalleryAdapter.notifyDataSetChanged();
            }
        }, 500);
    }
    @Override
    public void onLoadMore() {

        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                // hasMore is false when the last response held less than a full page, or when a
                // request has been sent and not yet answered.
                if(!hasMore){
                    UIUtils.showToastSafe("暂无更多数据！");
                }else{
                    // Cleared before the request, so a second pull before the answer arrives does
                    // not send a duplicate.
                    hasMore = false;
                    initData(mCurrentNum+"");
                    mBottomGalleryAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

}
