/*
 * Builds a three-tab order screen: three header labels, a ViewPager that hosts three child
 * fragments, and an underline image that slides under the selected label. onCreateView inflates
 * the layout and measures the screen width before it wires up the labels and the pager. The page
 * listener's slide animations depend on the position_one and position_two offsets computed in that
 * first step. Clicking a label only sets the pager's current item. The pager's page-change
 * listener then recolours the labels and slides the underline from the previous tab, tracked in
 * currIndex, to the new one.
 */
package com.pelreren.beauty.ui;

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
import com.pelreren.beauty.ui.order.AllOrderFragment;
import com.pelreren.beauty.ui.order.MyFragmentPagerAdapter;
import com.pelreren.beauty.ui.order.OrderedFrament;
import com.pelreren.beauty.ui.order.OrderingFrament;

import java.util.ArrayList;

/**
 * 我的订单 视图类
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initView and the Init methods look up their children
	 * from it, so it must be assigned first.
	 */
	private View orderLayout;
	// 页卡总数
	public static final int num = 3;
	private TextView allOrderText, orderingText, orderedText;
	private ViewPager viewPager;
	// 用来存放Fragment的数组
	private ArrayList<Fragment> fragmentsList;

	Fragment allOrderFragment, orderingFragment, orderedFragment;
	// 动画图片
	private ImageView ivBottomLine;
	/**
	 * Tab the underline currently sits under; onPageSelected reads it as the animation's start
	 * point and then replaces it with the new page.
	 */
	private int currIndex = 0; // 当前页卡编号
	private int bottomLineWidth; // 动画图片的宽度
	/**
	 * Half the space left in one slot beside the line: 1080px screen, 3 tabs and a 120px line give
	 * (360 - 120) / 2 = 120.
	 */
	private int offset = 0; // 动画图片偏移量
	/**
	 * X distance from the first tab to the second, one slot wide (360 on a 1080px screen);
	 * position_two is twice that, the third tab's start (720).
	 */
	private int position_one;// 两个相邻页面的偏移量
	private int position_two;
	private Resources resources;
	/**
	 * Both arrays are filled by initView in tab order: all, ordering, ordered.
	 */
	private int[] selectList;
	private TextView[] textViewList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		orderLayout = inflater.inflate(R.layout.activity_order, container,
				false);
		resources = getResources();
		// Widths are measured first so the slide offsets already exist when the pager listener is
		// registered.
		InitWidth(orderLayout);
		InitTextView(orderLayout);
		InitViewPager(orderLayout);
		initView();
		orderLayout.findViewById(R.id.edit_shopcar_info_text).setVisibility(View.INVISIBLE);
		return orderLayout;
	}

	/**
	 * 初始化headerView
	 */
	private void InitTextView(View orderLayout) {

		allOrderText = (TextView) orderLayout.findViewById(R.id.all_order_tv);
		orderingText = (TextView) orderLayout.findViewById(R.id.ordering_tv);
		orderedText = (TextView) orderLayout.findViewById(R.id.ordered_tv);

		// Each listener's index matches the fragment's position in fragmentsList: 0 all orders, 1
		// ordering, 2 ordered.
		allOrderText.setOnClickListener(new MyOnClickListener(0));
		orderingText.setOnClickListener(new MyOnClickListener(1));
		orderedText.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View orderLayout) {
		viewPager = (ViewPager) orderLayout.findViewById(R.id.viewPager);
		fragmentsList = new ArrayList<Fragment>();
		allOrderFragment = new AllOrderFragment();
		orderingFragment = new OrderingFrament();
		orderedFragment= new OrderedFrament();

		fragmentsList.add(allOrderFragment);
		fragmentsList.add(orderingFragment);
		fragmentsList.add(orderedFragment);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		// The listener keeps the labels and the underline in step with swipes as well as with
		// label clicks.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		currIndex = 0; // 新视图的页卡与滚动条都从第一页开始

	}

	/**
	 * 初始化ImageView(滚动条)
	 */
	private void InitWidth(View orderLayout) {
		ivBottomLine = (ImageView) orderLayout.findViewById(R.id.iv_bottom_line);

		// Reads the width from the layout params, so the line needs a fixed size in the layout;
		// MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		offset = (screenW / num - bottomLineWidth) / 2;

		// Integer division drops remainder pixels: 1080 / 3 = 360, and position_two = 720.
		position_one = screenW / num;
		position_two = position_one * 2;
	}

	/**
	 * 页卡点击事件
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			// Only moves the pager; recolouring and the underline slide happen in onPageSelected.
			viewPager.setCurrentItem(index);

		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Resets all three labels to black, builds a TranslateAnimation from the old tab's x (0,
		 * position_one or position_two) to the new tab's x, and highlights the new label; going
		 * from tab 2 to tab 0 on a 1080px screen slides the line from 720 to 0.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			orderedText.setTextColor(resources.getColor(R.color.black));
			orderingText.setTextColor(resources.getColor(R.color.black));
			allOrderText.setTextColor(resources.getColor(R.color.black));
			switch (position) {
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
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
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
			}
			// Stored before the animation starts so the next selection begins from this page.
			currIndex = position;
			// setFillAfter keeps the line drawn at the end point, because the animation does not
			// move the view's layout; for that reason every case uses absolute slot offsets as its
			// from-x.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 控件监听
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Looks up the labels and the pager again, which keeps the click and page listeners already
	 * attached to them, then sets the header title and fills the tab arrays.
	 */
	public void initView() {
		allOrderText = (TextView) orderLayout.findViewById(R.id.all_order_tv);
		orderingText = (TextView) orderLayout.findViewById(R.id.ordering_tv);
		orderedText = (TextView) orderLayout.findViewById(R.id.ordered_tv);
		viewPager = (ViewPager) orderLayout.findViewById(R.id.viewPager);
		((TextView) ViewUtils.findViewById(orderLayout,R.id.city_select_text)).setText("服务列表");
		selectList = new int[] { 0, 1, 2 };
		textViewList = new TextView[] { allOrderText,orderingText,orderedText };
	}
}
