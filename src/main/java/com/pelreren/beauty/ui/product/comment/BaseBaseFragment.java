/*
 * Base for the comment list tabs. It inflates a pull-to-refresh XListView, reads the service id
 * from the host activity's intent and shows mDatas through an inner adapter. Subclasses override
 * initData to request a page and append to mDatas, steering paging through pageNum, mCurrentPage
 * and hasMore. onResume loads the first page only while the list is empty, onRefresh resets paging
 * and clears the rows before reloading, and onLoadMore asks for the next page only when hasMore
 * allows it. Both pull callbacks wait 500 ms before acting.
 */
package com.pelreren.beauty.ui.product.comment;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.response.EvalateServerInfoRes;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BaseBaseFragment extends Fragment implements XListView.IXListViewListener {
    protected View rootView;

    protected XListView mListView;

    /**
     * Shared by the adapter and by the subclass callbacks that append to it; only onRefresh clears
     * it.
     */
    protected List<EvalateServerInfoRes> mDatas = new ArrayList<EvalateServerInfoRes>();

    protected MyBaseAdapter mBottomGalleryAdapter;

    /**
     * Subclasses set this true only after a full page, or after a failed request so that the same
     * page can be asked for again. onLoadMore clears it before each request.
     */
    protected boolean hasMore;
    /**
     * Item offset sent with each request; it grows by pageNum after each full page.
     */
    protected int mCurrentPage;
    /**
     * Page size; a reply with fewer rows than this does not set hasMore again.
     */
    protected int pageNum = 10;
    /**
     * Only ever set to 0 here, and passed as text to initData.
     */
    protected int mCurrentNum = 0;

    /**
     * Null when the host intent has no "serverId" extra; it is then passed to the request as it
     * is.
     */
    protected String mServerId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_list_view, null);
        initView();
        return rootView;
    }

    private void initView() {
        mListView = (XListView)rootView.findViewById(R.id.crafter_man_multi_sort_listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mBottomGalleryAdapter = new MyBaseAdapter(getActivity());
        mListView.setAdapter(mBottomGalleryAdapter);

        // 读取要查看评价的服务 id
        if (getActivity().getIntent() != null) {
            mServerId = getActivity().getIntent().getStringExtra("serverId");
            System.out.println("mServerId=" + mServerId);
        }
    }

    /**
     * Empty here; each subclass supplies the request for its own type code.
     */
    protected void initData(String currentNum) {
    }



    @Override
    public void onResume() {
        super.onResume();
        // When the fragment comes back with rows already loaded it keeps them, instead of fetching
        // again from offset 0.
        if (mDatas.size() <= 0) {
            mCurrentNum = 0;
            mCurrentPage = 0;
            initData(mCurrentNum + "");
        }
    }

    private void onLoad() {
        // Stops both the refresh and the load-more indicators, whichever pull started, and updates
        // the refresh time label.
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
                // A request still pending would append to the cleared rows.
                BeautyApplication.getRequestQueue().cancelAll(BaseBaseFragment.this);

                // Paging starts again from offset 0 before the first page is requested.
                mCurrentNum = 0;
                mCurrentPage = 0;
                mDatas.clear();
                initData(mCurrentNum + "");
                // Redraws the now-empty list at once; the rows return when the reply arrives.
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
                // hasMore starts false, so a pull-up before any full page has arrived only shows
                // the toast.
                if (!hasMore) {
                    UIUtils.showToastSafe("暂无更多数据！");
                } else {
                    // Cleared before requesting, so a second pull before the reply shows the toast
                    // instead of sending a duplicate request. A full page or a failure sets it
                    // again.
                    hasMore = false;
                    initData(mCurrentNum + "");
                    mBottomGalleryAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

    class MyBaseAdapter extends BaseAdapter {

        public MyBaseAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_evaluate, null);
                viewHolder = new ViewHolder();
                viewHolder.waiter_img = (ImageView)ViewUtils.findViewById(convertView, R.id.waiter_img);
                viewHolder.waiter_name = (TextView)ViewUtils.findViewById(convertView, R.id.waiter_name);
                viewHolder.evaluate_content_text = (TextView)ViewUtils.findViewById(convertView, R.id.evaluate_content_text);
                viewHolder.evaluate_time_text = (TextView)ViewUtils.findViewById(convertView, R.id.evaluate_time_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            EvalateServerInfoRes res = mDatas.get(position);

            // The URL is formed by appending head_img directly to the server address.
            ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR +
                    res.getHead_img(), viewHolder.waiter_img);
            viewHolder.waiter_name.setText(res.getBuyer_name());
            viewHolder.evaluate_content_text.setText(res.getEvaluateContent());
            // Keeps the first 11 characters of the creation time; a shorter string throws
            // StringIndexOutOfBoundsException.
            viewHolder.evaluate_time_text.setText(res.getCreateTime().substring(0,11));
            return convertView;
        }

        class ViewHolder {
            ImageView waiter_img;
            TextView waiter_name;
            TextView evaluate_content_text;
            TextView evaluate_time_text;
            Button rechargeBtn;
        }
    }
}
