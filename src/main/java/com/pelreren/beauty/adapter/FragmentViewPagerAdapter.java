/*
 * Gives the pager adapter a name in the adapter package; it passes the fragment manager and
 * fragment list straight to MyFragmentPagerAdapter and adds no behaviour of its own.
 */
package com.pelreren.beauty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelreren.beauty.ui.order.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器,与MyFragmentPagerAdapter相同
 */
public class FragmentViewPagerAdapter extends MyFragmentPagerAdapter {

	public FragmentViewPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
