/*
 * Hosts three child fragments in a ViewPager, each with a TextView tab above it. Tapping a tab
 * moves the pager to that page. When a page is selected, the previous tab is painted black and the
 * new one main_color, using currIndex to remember the previous page. onCreateView runs its setup
 * in a fixed order: screen-width values, tab click listeners, pager and its adapter, then the view
 * and selection arrays.
 */
package com.pelreren.beauty.ui.programm;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.ui.order.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class CrafterManFragment extends Fragment{

    private View crafterManView;
    private TextView allOrderText, orderingText, orderedText;

    Fragment crafterManMultiRankFragment, crafterManPopularSortFragment, crafterManFilterFragment;
    private ArrayList<Fragment> fragmentsList;
    /**
     * The tab count, used to split the screen width into equal slots.
     */
    public static final int num = 3;

    private ViewPager viewPager;
    /**
     * Half of the space left in one slot after bottomLineWidth. bottomLineWidth is not assigned
     * here, so it stays 0 and the offset is half a slot.
     */
    private int offset = 0;
    /**
     * The index of the page selected last. It starts at 0 to match setCurrentItem(0), and
     * onPageSelected relies on it to know which tab to reset.
     */
    private int currIndex = 0;
    private int bottomLineWidth;
    private Resources resources;
    private int position_one;
    private int position_two;

    private TextView[] textViewList;
    private int[] selectList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        crafterManView = inflater.inflate(R.layout.fragment_crafter_man, container, false);

        resources = getResources();

        InitWidth(crafterManView);
        InitTextView(crafterManView);
        InitViewPager(crafterManView);
        initView();
        return crafterManView;
    }

    private void initView() {
        allOrderText = (TextView) crafterManView.findViewById(R.id.all_order_tv);
        orderingText = (TextView) crafterManView.findViewById(R.id.ordering_tv);
        orderedText = (TextView) crafterManView.findViewById(R.id.ordered_tv);
        viewPager = (ViewPager) crafterManView.findViewById(R.id.viewPager);
        // Holds the same three TextViews that InitTextView wired to their click listeners, looked
        // up again by the same ids.
        selectList = new int[]{0, 1, 2};
        textViewList = new TextView[]{allOrderText, orderingText, orderedText};

    }

    private void InitTextView(View parentView) {
        allOrderText = (TextView) parentView.findViewById(R.id.all_order_tv);
        orderingText = (TextView) parentView.findViewById(R.id.ordering_tv);
        orderedText = (TextView) parentView.findViewById(R.id.ordered_tv);

        allOrderText.setOnClickListener(new MyOnClickListener(0));
        orderingText.setOnClickListener(new MyOnClickListener(1));
        orderedText.setOnClickListener(new MyOnClickListener(2));
    }

    private void InitViewPager(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.viewPager);

        fragmentsList = new ArrayList<Fragment>();
        crafterManMultiRankFragment = new MyCrafterManMultiSortFragment();
        crafterManPopularSortFragment = new CrafterManPopularSortFragment();
        crafterManFilterFragment = new CrafterManFilterFragment();

        fragmentsList.add(crafterManMultiRankFragment);
        fragmentsList.add(crafterManPopularSortFragment);
        fragmentsList.add(crafterManFilterFragment);

        // The child FragmentManager is used because the three pages are fragments nested inside
        // this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Divides the screen width into three slots. On a 1080-pixel screen, position_one is 360,
     * position_two is 720 and offset is (360 - 0) / 2 = 180.
     */
    private void InitWidth(View parentView) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW / num - bottomLineWidth) / 2;
        position_one = screenW / num;
        position_two = position_one * 2;
    }

    public class MyOnClickListener implements View.OnClickListener{
        private int index = 0;
        /**
         * Each listener keeps a fixed page index: 0, 1 or 2 in tab order.
         */
        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the tab of the previous page goes back to black before the selected tab is
            // painted main_color. For example, moving from page 2 to page 0 turns orderedText
            // black and allOrderText main_color. Colors before the first selection come from the
            // layout.
            switch (position) {
                case 0:{
                    if(currIndex == 1){
                        orderingText.setTextColor(resources.getColor(R.color.black));
                    }
                    if(currIndex == 2){
                        orderedText.setTextColor(resources.getColor(R.color.black));
                    }
                    allOrderText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                }
                case 1:{
                    if(currIndex == 0){
                        allOrderText.setTextColor(resources.getColor(R.color.black));
                    }
                    if(currIndex == 2){
                        orderedText.setTextColor(resources.getColor(R.color.black));
                    }
                    orderingText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                }
                case 2:{
                    if(currIndex == 1){
                        orderingText.setTextColor(resources.getColor(R.color.black));
                    }
                    if(currIndex == 0){
                        allOrderText.setTextColor(resources.getColor(R.color.black));
                    }
                    orderedText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                }
            }
            // Recorded after recoloring, so the next selection resets this page's tab.
            currIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
