/*
 * Comment screen with five tabs, in the order all, best, very good, base and lowest. Each tab is a
 * header layout with a text label and an indicator image, paired with one page of a ViewPager. Tab
 * clicks and page swipes both go through setSelectedTitle, so the header always matches the
 * visible page. selectList does two jobs: its length is the page count, and its entries are
 * selection flags (0 selected, 1 not). initView builds these arrays, so it must run before the
 * first setSelectedTitle call in onCreate.
 */
package com.pelreren.beauty.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.ui.product.comment.AllCommentFragment;
import com.pelreren.beauty.ui.product.comment.BaseCommentFragment;
import com.pelreren.beauty.ui.product.comment.BestCommentFragment;
import com.pelreren.beauty.ui.product.comment.LowestCommentFragment;
import com.pelreren.beauty.ui.product.comment.VeryGoodCommentFragment;

public class CommentActivity extends BaseActivity {

	private RelativeLayout allCommentLayout, bestCommentLayout, veryGoodCommentLayout, baseCommentLayout, lowestCommentLayout;
	private TextView allCommentText, bestCommentText, veryGoodCommentText, baseCommentText, lowestCommentText;
	private ImageView allCommentView, bestCommentView, veryGoodCommentView, baseCommentView, lowestCommentView;
	private ViewPager viewPager;
	/**
	 * One flag per tab, in the same order as textViewList and imageViewList; 0 marks the selected
	 * tab and 1 the others.
	 */
	private int[] selectList;
	/**
	 * Holds the last selected position; it is only ever written.
	 */
	private int selectID = 0;
	private TextView[] textViewList;
	private ImageView[] imageViewList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initHeader();
		initView();
		// Must come after initView, because setSelectedTitle indexes the arrays that initView
		// creates.
		setSelectedTitle(0);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setHeaderTitle("艺罄");
		allCommentLayout = (RelativeLayout) findViewById(R.id.all_comment_layout);
		bestCommentLayout = (RelativeLayout) findViewById(R.id.best_comment_layout);
		veryGoodCommentLayout = (RelativeLayout) findViewById(R.id.very_good_comment_layout);
		baseCommentLayout = (RelativeLayout) findViewById(R.id.base_comment_layout);
		lowestCommentLayout = (RelativeLayout) findViewById(R.id.lowest_comment_layout);
		
		allCommentText = (TextView) findViewById(R.id.all_comment_text);
		bestCommentText = (TextView) findViewById(R.id.best_comment_text);
		veryGoodCommentText = (TextView) findViewById(R.id.very_good_comment_text);
		baseCommentText = (TextView) findViewById(R.id.base_comment_text);
		lowestCommentText = (TextView) findViewById(R.id.lowest_comment_text);
		
		allCommentView = (ImageView) findViewById(R.id.all_comment_view);
		bestCommentView = (ImageView) findViewById(R.id.best_comment_view);
		veryGoodCommentView = (ImageView) findViewById(R.id.very_good_comment_view);
		baseCommentView = (ImageView) findViewById(R.id.base_comment_view);
		lowestCommentView = (ImageView) findViewById(R.id.lowest_comment_view);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		// Every flag starts at 0. The first setSelectedTitle(0) therefore resets all five to 1 and
		// hides every indicator, then marks tab 0, giving {0,1,1,1,1}.
		selectList = new int[]{0, 1, 2, 3, 4};
		
		// Both arrays follow the tab order of the click switch and of the pager's getItem
		// positions 0–4.
		textViewList = new TextView[]{allCommentText, bestCommentText, veryGoodCommentText, baseCommentText, lowestCommentText};
		imageViewList = new ImageView[]{allCommentView, bestCommentView, veryGoodCommentView, baseCommentView, lowestCommentView};
		
		allCommentLayout.setOnClickListener(listener);
		bestCommentLayout.setOnClickListener(listener);
		veryGoodCommentLayout.setOnClickListener(listener);
		baseCommentLayout.setOnClickListener(listener);
		lowestCommentLayout.setOnClickListener(listener);
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(changeListener);
	}

	@Override
	public void loadData() {
	}
	
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_comment_layout:
				setSelectedTitle(0);
				// Changing the page also fires onPageSelected, which calls setSelectedTitle again
				// for the same position; a second call gives the same result.
				viewPager.setCurrentItem(0);
				break;
			case R.id.best_comment_layout:
				setSelectedTitle(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.very_good_comment_layout:
				setSelectedTitle(2);
				viewPager.setCurrentItem(2);
				break;
			case R.id.base_comment_layout:
				setSelectedTitle(3);
				viewPager.setCurrentItem(3);
				break;
			case R.id.lowest_comment_layout:
				setSelectedTitle(4);
				viewPager.setCurrentItem(4);
				break;
			}
		}
		
	};
	
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()){

		@Override
		public int getCount() {
			// Always 5, from the length of selectList, so getItem is only asked for positions 0–4.
			return selectList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0–4 each map to a fresh fragment; any other position would return null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new AllCommentFragment();
				break;
			case 1:
				fragment = new BestCommentFragment();
				break;
			case 2:
				fragment = new VeryGoodCommentFragment();
				break;
			case 3:
				fragment = new BaseCommentFragment();
				break;
			case 4:
				fragment = new LowestCommentFragment();
				break;
			}
			return fragment;
		}
	};
	
	// 选中项标记为 0，其余恢复为未选中样式
	private void setSelectedTitle(int position){
		// Clears every tab still flagged 0. For example, from {0,1,1,1,1} with position 1, index 0
		// becomes 1, its image is hidden and its text turns black; after the loop index 1 is set
		// to 0, giving {1,0,1,1,1}.
		for (int i = 0; i < selectList.length; i++) {
			if(selectList[i] == 0){
				selectList[i] = 1;
				imageViewList[i].setVisibility(View.INVISIBLE);
				textViewList[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
		selectList[position] = 0;
		imageViewList[position].setVisibility(View.VISIBLE);
		textViewList[position].setTextColor(getResources().getColor(R.color.main_color));
		
		selectID = position;
	}
	
	
	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			// A swipe updates the header here, which keeps the header in step with pages that were
			// not reached by a tab click.
			setSelectedTitle(position);
		}
	};
}
