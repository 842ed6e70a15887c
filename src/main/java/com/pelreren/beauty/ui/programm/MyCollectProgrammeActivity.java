/*
 * Shows two tabs, work and crafter-man, over a ViewPager whose adapter creates one of two
 * fragments per position. Tapping a tab recolors both tabs, swaps the title background and moves
 * the pager. onCreate builds the views before reading menuId from the intent. onResume then falls
 * back to "1" if menuId is empty and passes it to reqestProgrameList.
 */
package com.pelreren.beauty.ui.programm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.tools.StringUtil;

/**
 * 我的收藏节目
 */
public class MyCollectProgrammeActivity extends BaseActivity {
    private TextView workText, crafterManText;
    private ViewPager viewPager;
    /**
     * Its length sets the adapter's page count (2), so it is assigned in initView before
     * setAdapter is called.
     */
    private int[] selectList;
    private TextView[] textViewList;
    private String menuId;
    private LinearLayout programmeTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme);
        initView();
        getIntentData();
    }

    private void getIntentData() {
        menuId = getIntent().getStringExtra("menuId");
    }

    @Override
    protected void onResume() {
        // Falls back to "1" whenever StringUtil.isEmpty reports menuId as empty. This runs on
        // every resume, after onCreate has read the intent extra.
        if (StringUtil.isEmpty(menuId)) {
            menuId = "1";
        }
        reqestProgrameList(menuId);
        super.onResume();
    }

    public String getMenuId() {
        return menuId;
    }
    private void reqestProgrameList(String menuId) {
    }

    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 create a fragment. Any other position would return null, but
            // getCount limits the pager to two pages.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MyMultiRankFragment();
                    break;
                case 1:
                    fragment = new MyCrafterManMultiSortFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return selectList.length;
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each tab first updates the title colors and background, then moves the pager to
                // the matching page.
                case R.id.work_tv:
                    setSelectedTitle(0);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.crafter_man_tv:
                    setSelectedTitle(1);
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * The tab clicks go through the listener field rather than this override, which is left empty.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        workText = (TextView) findViewById(R.id.work_tv);
        crafterManText = (TextView) findViewById(R.id.crafter_man_tv);
        programmeTitleLayout = (LinearLayout) findViewById(R.id.programme_title_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        selectList = new int[]{0, 1};
        textViewList = new TextView[]{workText, crafterManText};

        workText.setOnClickListener(listener);
        crafterManText.setOnClickListener(listener);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    /**
     * Paints the selected tab main_color and the other white, and swaps the title background to
     * match. Positions other than 0 and 1 change nothing.
     */
    private void setSelectedTitle(int position) {
        if (position == 0) {
            programmeTitleLayout.setBackgroundResource(R.drawable.programme_work);
            textViewList[0].setTextColor(getResources().getColor(R.color.main_color));
            textViewList[1].setTextColor(getResources().getColor(R.color.white));
        }
        if (position == 1) {
            programmeTitleLayout.setBackgroundResource(R.drawable.programme_craftsman);
            textViewList[0].setTextColor(getResources().getColor(R.color.white));
            textViewList[1].setTextColor(getResources().getColor(R.color.main_color));
        }
    }
}
