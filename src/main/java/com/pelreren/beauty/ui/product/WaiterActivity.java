/*
 * Shows one waiter passed in through the launching intent as a Serializable WaiterResponse. The
 * header, name, order count, service scope and head image are filled from it, and a two-page
 * ViewPager holds a works fragment and a self-introduction fragment. Tab clicks and page swipes
 * both go through setSelectedTitle, which keeps selectList, the indicator texts and selectID in
 * step with the current page. Clicking the service-address row opens CommentActivity for this
 * waiter. The collect text sends a collect request with the session held in SysConfig, and its
 * toasts are posted through serviceAddrLayout, which initView assigns.
 */
package com.pelreren.beauty.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class WaiterActivity extends BaseActivity {

    private RelativeLayout worksTabLayout;
    private RelativeLayout introTabLayout;
    private RelativeLayout serviceAddrLayout;
    private TextView worksTabText;
    private TextView introTabText;
    private ViewPager viewPager;
    /**
     * Serves as the tab count for the pager adapter and also as the selection state: the entry at
     * the selected index is 0 and every other entry is 1.
     */
    private int[] selectList;


    /**
     * Indicator texts, indexed like selectList; after setSelectedTitle only the selected one is
     * visible.
     */
    private TextView[] textViewList;
    /**
     * Index of the current tab; the tab listener compares against it so that a click on the tab
     * already shown does nothing.
     */
    private int selectID = 0;
    /**
     * Null when the intent carries no waiter, in which case both click actions in onClick do
     * nothing.
     */
    private WaiterResponse waiterResponse;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.service_addr_layout:
                if (waiterResponse != null) {
                    Intent itIntent = new Intent(this, CommentActivity.class);
                    // The waiter id travels under "serverId", the key the comment fragments read
                    // from their host activity's intent.
                    itIntent.putExtra("serverId",waiterResponse.getId());
                    startActivity(itIntent);
                }
                break;

            case R.id.collection_waiter_text:
                if (waiterResponse!=null){
                    collectionWaiter(waiterResponse);
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.RelativeLayout1:
                    if (selectID != 0) {
                        // Moves the pager as well as the indicator. The pager then reports
                        // onPageSelected, and its setSelectedTitle call with the same position
                        // leaves the state unchanged.
                        setSelectedTitle(0);
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case R.id.RelativeLayout2:
                    if (selectID != 1) {
                        setSelectedTitle(1);
                        viewPager.setCurrentItem(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getCount reads selectList, so this adapter only works once initView has filled selectList,
     * which it does before setAdapter.
     */
    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return selectList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment for position 0 or 1; other positions would give null, but the
            // pager asks only for positions below getCount, which is 2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new TaWorksFragment();
                    break;
                case 1:
                    fragment = new SelfIntroductionFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    };

    private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the user swipes instead of tapping a tab.
            setSelectedTitle(position);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiter);

        initHeader();
        initView();

        // 根据传值进行界面处理
        getIntentData();
    }

    private void getIntentData() {
        // A missing extra leaves the layout's default texts and image untouched.
        waiterResponse = (WaiterResponse) getIntent().getSerializableExtra("WaiterResponse");
        if (waiterResponse != null) {
            initViewData(waiterResponse);
        }
    }

    /**
     * 获取当前手艺人信息
     *
     * @return 手艺人信息，未传入时为 null
     * @throws Exception
     */
    public WaiterResponse getWaiterResponse() throws Exception {

        if (waiterResponse == null) {
            return null;
        } else {
            return waiterResponse;
        }
    }

    /**
     * 获取手艺人作品列表
     *
     * @return 作品列表，未传入手艺人时为 null
     */
    public List<WorksListResponse> getWork_list() {

        if (waiterResponse == null) {
            return null;
        } else {
            return waiterResponse.getWork_list();
        }
    }


    private void initViewData(WaiterResponse waiter) {

        setHeaderTitle(waiter.getName());

        findViewByIdAndSetText(R.id.waiter_name, waiter.getName());
        // The order count is shown after a label with a leading space.
        findViewByIdAndSetText(R.id.waiter_price, " 接单数:" + waiter.getSerivceNum());
        findViewByIdAndSetText(R.id.service_business_addr_value, waiter.getService_scope());
        findViewByIdAndSetText(R.id.waiter_name, waiter.getName());
        findViewByIdAndSetText(R.id.waiter_name, waiter.getName());

        ImageView imageView = (ImageView) findViewById(R.id.waiter_img);
        // The URL is formed by appending the head image path directly to the server address;
        // ImageLoader then loads it into the view.
        ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR + waiter.getHead_img(), imageView);
    }


    private void findViewByIdAndSetText(int textId, CharSequence textValue) {
        // findViewById returns null for an id not in the current layout, so this throws
        // NullPointerException unless setContentView has already set a layout holding the id.
        final TextView textView = (TextView) findViewById(textId);
        textView.setText(textValue);
    }

    /**
     * 收藏手艺人
     */
    private void collectionWaiter(WaiterResponse serverItem) {
        SysConfig cofig = BeautyApplication.getSysConfig();
        // Sends the stored phone number, session id and buyer id together with the waiter id; the
        // reply is read as a JSON object with "success" and "message".
        RequestApiImp.getInstance().funServerCollect(cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(),
                serverItem.getId(), this,
                new RequestListener() {
                    @Override
                    public void requestSuccess(JSONObject result) {
                        Log.i("-funWorkCollect-", result.toString());
                        boolean statueResp = result.optBoolean("success");
                        final String statueDesc = result.optString("message");

                        // optBoolean gives false when "success" is missing, so an absent flag
                        // counts as failure, and its message (empty if absent) goes through
                        // UIUtils.showToastSafe.
                        if (statueResp) {
                            // Posting to a view's message queue makes the toast run on the UI
                            // thread, whatever thread delivers the callback.
                            serviceAddrLayout.post(new Runnable() {
                                public void run() {
                                    toast(statueDesc);
                                }
                            });
                        } else {
                            UIUtils.showToastSafe(statueDesc);
                        }
                    }

                    @Override
                    public void requestError(final VolleyError e) {
                        MyL.e("error", e.toString());
                        serviceAddrLayout.post(new Runnable() {
                            public void run() {
                                toast(e.toString());
                            }
                        });
                    }
                });
    }

    @Override
    public void initView() {

        worksTabLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        introTabLayout = (RelativeLayout) findViewById(R.id.RelativeLayout2);
        serviceAddrLayout = (RelativeLayout) findViewById(R.id.service_addr_layout);

        serviceAddrLayout.setOnClickListener(this);

        worksTabText = (TextView) findViewById(R.id.textView1);
        introTabText = (TextView) findViewById(R.id.textView2);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Must be set before setAdapter below, because the adapter's getCount reads it. Starting
        // as {0, 1} marks the first tab as selected.
        selectList = new int[]{0, 1};
        textViewList = new TextView[]{worksTabText, introTabText};
        worksTabLayout.setOnClickListener(listener);
        introTabLayout.setOnClickListener(listener);

        // Both views route their clicks to this activity's onClick.
        findViewById(R.id.collection_waiter_text).setOnClickListener(WaiterActivity.this);
        findViewById(R.id.connect_text).setOnClickListener(WaiterActivity.this);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(changeListener);
    }

    @Override
    public void loadData() {

    }

    private void setSelectedTitle(int selectPosition) {

        // Example: with selectList {0, 1} and position 1, index 0 is reset to 1 and textView1 is
        // hidden; then index 1 becomes 0, textView2 is shown and selectID becomes 1. A position
        // outside 0..1 throws ArrayIndexOutOfBoundsException after the loop has already hidden the
        // current indicator.
        for (int i = 0; i < selectList.length; i++) {
            if (selectList[i] == 0) {
                selectList[i] = 1;
                textViewList[i].setVisibility(View.INVISIBLE);
            }
        }
        selectList[selectPosition] = 0;
        textViewList[selectPosition].setVisibility(View.VISIBLE);
        selectID = selectPosition;
    }
}
