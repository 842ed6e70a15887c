/*
 * Shows three tabbed pages in a ViewPager, with three TextView headers that switch pages when
 * tapped. onCreateView builds it in a fixed order: screen-based widths, header click listeners,
 * then the pager with its three child fragments, and finally initView looks the views up again and
 * collects them into arrays. Tapping a header sets the pager item, and the page listener recolours
 * the headers so that only the selected one uses main_color.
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

public class WorksFragment extends Fragment {
	/**
	 * Number of tabs, also used to split the screen width into equal slots.
	 */
	public static final int num = 3;// 订单的类别数
	Fragment multiRankFragment;//全部订单
	Fragment multiRank2Fragment;
	Fragment filterFragment; // 筛选的订单
	private TextView allOrderText;//全部订单
	private TextView orderingText;//进行中订单
	private TextView orderedText;//已完成订单
	private TextView[] textViewList; //存放三种订单的数组
	private int currIndex = 0;//当前分页的位置
	/**
	 * Distance from a slot's left edge that centres an underline of width bottomLineWidth.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Left edge of the second slot; position_two is the third.
	 */
	private int position_one;// 单个动画图片中心位置
	private int position_two;// 单个动画图片中心位置
	private int[] selectList; // 存放选中订单的数组
	private View workView;
	private Resources resources;
	private ViewPager viewPager;// 用来放置界面切换
	private int bottomLineWidth; // 动画图片宽度
	private ArrayList<Fragment> fragmentsList;//存储多个Fragment的list

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.workView = inflater.inflate(R.layout.fragment_works, container, false);
		this.resources = getResources();
		// InitTextView must run before InitViewPager, which sets a colour on allOrderText.
		InitWidth(workView);
		InitTextView(workView);
		InitViewPager(workView);
		initView();
		return workView;
	}
	private void initView() {
		allOrderText = (TextView) workView.findViewById(R.id.all_order_tv);
		orderingText = (TextView) workView.findViewById(R.id.ordering_tv);
		orderedText = (TextView) workView.findViewById(R.id.ordered_tv);
		viewPager = (ViewPager) workView.findViewById(R.id.viewPager);
		// Tab indices, in the same order as the pager pages.
		selectList = new int[] {0,1,2};//存放选中订单的数组
		textViewList = new TextView[] { 
				allOrderText,
				orderingText,
				orderedText };
	}

	/**
	 * 初始化TextView
	 * 
	 * @param parentView
	 */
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
		this.fragmentsList = new ArrayList<Fragment>();
		multiRankFragment = new MyMultiRankFragment();
		multiRank2Fragment = new MultiRank2Fragment();
		filterFragment = new FilterFragment();
		this.fragmentsList.add(multiRankFragment);
		this.fragmentsList.add(multiRank2Fragment);
		this.fragmentsList.add(filterFragment);
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(this.getChildFragmentManager(), this.fragmentsList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// The first header is coloured directly because the listener recolours only when the page
		// changes, and the pager already starts at page 0.
		allOrderText.setTextColor(resources.getColor(R.color.main_color));
	}

	/**
	 * 设置字段、横线宽度
	 * 
	 * @param parentView
	 */
	private void InitWidth(View parentView) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a 1080 px screen and bottomLineWidth 0: offset is (360 - 0) / 2 = 180, position_one
		// is 360 and position_two is 720.
		offset = (screenW / num - bottomLineWidth) / 2;// 计算偏移量
		position_one = screenW / num;
		position_two = position_one * 2;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// All headers are reset to black first, so only the selected one keeps main_color; an
			// index outside 0..2 leaves all three black.
			orderedText.setTextColor(resources.getColor(R.color.black));//已完成订单
			orderingText.setTextColor(resources.getColor(R.color.black));//进行中订单
			allOrderText.setTextColor(resources.getColor(R.color.black));//全部订单
			switch (arg0) {
			case 0: {
				allOrderText.setTextColor(resources.getColor(R.color.main_color));
				break;
			}
			case 1: {
				orderingText.setTextColor(resources.getColor(R.color.main_color));
				break;
			}
			case 2: {
				orderedText.setTextColor(resources.getColor(R.color.main_color));
				break;
			}
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		// 当前页
		private int index = 0;

		/**
		 * Each listener is bound to one page index when it is created.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page triggers onPageSelected, which updates the header colours.
			viewPager.setCurrentItem(index);
		}
	};

	
}
