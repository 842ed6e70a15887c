/*
 * Hosts three product-order tabs (all, in progress and done) in a ViewPager fed by
 * getChildFragmentManager. Tapping a tab label moves the pager. Each page change recolours the
 * labels and slides a bottom line image from the previous tab's x position to the new one. The
 * slide distances come from the screen width divided by num, so InitWidth must run first.
 * currIndex holds the tab the line sits under and is the starting point of the next slide.
 */
package com.pelreren.beauty.ui.order.product;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.order.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 这里拼订单列表的父界面，包含三个子界面：全部、进行中、已完成
 */
public class IndexProductOrderFragment extends Fragment implements
        View.OnClickListener {

    private View orderLayout;
    private TextView allOrderText, orderingText, orderedText;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentsList;
    private ImageView ivBottomLine;
    private int bottomLineWidth;
    // 页卡数量
    public static final int num = 3;
    Fragment allOrderFragment, orderingFragment, orderedFragment;
    private int currIndex = 0;// 当前页卡编号
    private int offset = 0;// 动画图片偏移量
    private int position_one;// 页卡1 -> 页卡2 偏移量
    private int position_two;// 页卡1 -> 页卡3 偏移量
    private TextView[] textViewList;
    private int[] selectList;
    private Resources resources;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view itself.
        orderLayout = inflater.inflate(R.layout.activity_order, container,false);
        resources = getResources();

        // Positions are computed before any page event can occur. The label views exist before
        // InitViewPager installs the listener that recolours them.
        InitWidth(orderLayout);
        InitTextView(orderLayout);
        InitViewPager(orderLayout);
        initView();
        orderLayout.findViewById(R.id.shopcar_title_layout).setOnClickListener(this);
        return orderLayout;
    }

    /**
     * 初始化文本
     */
    private void InitTextView(View parentView) {
        allOrderText = (TextView) parentView.findViewById(R.id.all_order_tv);
        orderingText = (TextView) parentView.findViewById(R.id.ordering_tv);
        orderedText = (TextView) parentView.findViewById(R.id.ordered_tv);
        // Indexes 0, 1 and 2 match the order in which InitViewPager adds the fragments to the
        // pager.
        allOrderText.setOnClickListener(new MyOnClickListener(0));
        orderingText.setOnClickListener(new MyOnClickListener(1));
        orderedText.setOnClickListener(new MyOnClickListener(2));
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int number) {
            index = number;
        }

        @Override
        public void onClick(View v) {
            // When the index differs from the current page, the page change fires onPageSelected,
            // which moves the line and recolours the labels.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 初始化Viewpager页
     */
    private void InitViewPager(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.viewPager);
        fragmentsList = new ArrayList<Fragment>();
        allOrderFragment = new ProductAllOrderFragment();
        orderingFragment = new ProductOrderingFrament();
        orderedFragment = new ProductOrderedFrament();
        fragmentsList.add(allOrderFragment);
        fragmentsList.add(orderingFragment);
        fragmentsList.add(orderedFragment);

        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the hosting activity.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
        currIndex = 0;// A new view's pager and underline start at the first tab.

    }

    /* 头标滑动 */
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;

            // All three labels turn black first; the switch then colours only the selected one
            // with main_color.
            orderedText.setTextColor(resources.getColor(R.color.black));
            orderingText.setTextColor(resources.getColor(R.color.black));
            allOrderText.setTextColor(resources.getColor(R.color.black));


            // Each case builds a TranslateAnimation from the x of currIndex to the x of the new
            // tab. On a 1080-pixel screen position_one is 360 and position_two is 720, so moving
            // from tab 2 to tab 0 animates x from 720 to 0.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                    }
                    allOrderText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                    }
                    orderingText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                case 2:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                    }
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_two, 0, 0);
                    }
                    orderedText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                default:
                    break;
            }
            // Updated before the animation starts, so the next selection slides from this tab.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
    }

    /**
     * 头标滑动初始化
     */
    private void InitWidth(View parentView) {
        ivBottomLine = (ImageView) parentView.findViewById(R.id.iv_bottom_line);
        // Read from the layout params: a pixel size when the XML sets one, or a negative constant
        // for match_parent or wrap_content.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        // Full display width in pixels, not the width of this fragment.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the line inside one tab slot. With a 1080-pixel screen and a 120-pixel line,
        // (360 - 120) / 2 = 120.
        offset = (screenW / num - bottomLineWidth) / 2;// 计算偏移量
        // Integer division: a 1081-pixel screen still gives 360.
        position_one = screenW / num;
        position_two = position_one * 2;
    }

    public void initView() {

        // Finds the same views that InitTextView and InitViewPager already assigned.
        allOrderText = (TextView) orderLayout.findViewById(R.id.all_order_tv);
        orderingText = (TextView) orderLayout.findViewById(R.id.ordering_tv);
        orderedText = (TextView) orderLayout.findViewById(R.id.ordered_tv);
        viewPager = (ViewPager) orderLayout.findViewById(R.id.viewPager);

        // Both arrays follow tab order 0, 1, 2, matching the pager pages.
        selectList = new int[]{0,1,2};
        textViewList = new TextView[]{allOrderText, orderingText, orderedText};

        ((TextView) ViewUtils.findViewById(orderLayout, R.id.city_select_text)).setText("产品列表");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shopcar_title_layout:
                // Tapping the title area closes the hosting activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


}
