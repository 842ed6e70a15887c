package com.pelreren.beauty.base;

/**
 * 广告点击接口
 */
public interface MyPosterOnClick {
	/**
	 * Called on an ad click with a single int, position.
	 */
	public void onMyclick(int position);
}
