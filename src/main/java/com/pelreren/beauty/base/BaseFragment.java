/*
 * Base fragment that, each time it resumes, shows a long toast asking the user to check network
 * settings when no network is available.
 */
package com.pelreren.beauty.base;

import android.app.Fragment;

import com.pelreren.beauty.tools.Utils;

public abstract class BaseFragment extends Fragment{
	
	@Override
	public void onResume() {
		super.onResume();
		if (!Utils.isNetworkAvailable(getActivity())) {
			Utils.showLongToast(getActivity(), "请检查你的网络设置");
		} 
	}
	@Override
	public void onPause() {
		super.onPause();
	}

}
