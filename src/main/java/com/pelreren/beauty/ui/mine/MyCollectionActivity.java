/*
 * Hosts two pages in a ViewPager: the collected works grid and CrafterManMultiSortFragment.
 * Tapping either title text highlights it through setSelectedTitle and moves the pager to the
 * matching page, while the title bar layout closes the screen. menuId comes from the launching
 * Intent, falls back to "1" on resume when absent, and getMenuId hands it to callers.
 */
package com.pelreren.beauty.ui.mine;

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

public class MyCollectionActivity extends BaseActivity {
	
	private LinearLayout programmeTitleLayout;
	private TextView workText,crafterManText;
	
	private ViewPager viewPager;
	private String menuId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programme);
		
		initView();
		getIntentData();
		// The title bar layout acts as the back control: a click on it finishes the activity.
		findViewById(R.id.shopcar_title_layout).setOnClickListener(this);
		
	}
	private void getIntentData(){
		menuId = getIntent().getStringExtra("menuId");	
	}
	@Override
	protected void onResume() {
		// menuId is defaulted before super.onResume, so anything that reads getMenuId during the
		// resume gets "1" when the Intent carried no value or an empty one.
		if(StringUtil.isEmpty(menuId)){
			menuId = "1";
		}
		super.onResume();
	}
	
	public String getMenuId(){
		return menuId;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcar_title_layout:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void initView() {
	
		workText = (TextView)findViewById(R.id.work_tv);
		crafterManText = (TextView)findViewById(R.id.crafter_man_tv);
		programmeTitleLayout = (LinearLayout)findViewById(R.id.programme_title_layout);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// Both arrays must be set before setAdapter, since the adapter's getCount reads
		// selectList.length (two). textViewList orders the titles to match the page indexes used
		// by setSelectedTitle and the pager.
		selectList =  new int[] {0,1};
        textViewList = new TextView[] { workText, crafterManText};
		
		workText.setOnClickListener(listener);
		crafterManText.setOnClickListener(listener);
		
		viewPager.setAdapter(adapter);
		
		
	}
	
	
	@Override
	public void loadData() {}
	
	
	private int[] selectList;
    private TextView[] textViewList;
    
	/**
	 * Index 0 selects the first title and 1 the second; each swaps the title background and gives
	 * the chosen text main_color and the other white. Any other index changes nothing.
	 */
	private void setSelectedTitle(int index){
		if(index == 0){
			programmeTitleLayout.setBackgroundResource(R.drawable.programme_work);
			textViewList[0].setTextColor(getResources().getColor(R.color.main_color));
			textViewList[1].setTextColor(getResources().getColor(R.color.white));
		}
		if(index == 1){
			programmeTitleLayout.setBackgroundResource(R.drawable.programme_craftsman);
			textViewList[0].setTextColor(getResources().getColor(R.color.white));
			textViewList[1].setTextColor(getResources().getColor(R.color.main_color));
		}
	}
	
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.work_tv:
				setSelectedTitle(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.crafter_man_tv:
				setSelectedTitle(1);
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Built during field initialization with the support fragment manager. FragmentPagerAdapter
	 * keeps the fragments it creates, so getItem runs for a position only when that page's
	 * fragment does not exist yet.
	 */
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			
			return selectList.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = new MultiRankFragment();
				break;
			case 1:
				f = new CrafterManMultiSortFragment();
				break;
			default:
				break;
			}
			
			
			return f;
		}
	};

	
	

}
