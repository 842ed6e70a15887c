/*
 * Fragment that shows a single image from a URL using Universal Image Loader. The URL travels in
 * the fragment arguments under the key "url". onCreateView reads it back, inflates the layout and
 * hands the ImageView and the URL to the loader in initView.
 */
package com.pelreren.beauty.base.scroll;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreren.beauty.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Lint's fragment-constructor check is suppressed for the url constructor. It keeps the url in the
 * arguments, so the system's recreation through the no-argument constructor keeps it too.
 */
@SuppressLint("ValidFragment")
public class ItemImageFragment extends Fragment  implements View.OnClickListener {

	private View aboutLayout;
	private String mUrl;



	public ItemImageFragment() {
	}

	public ItemImageFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		// Storing the URL in the arguments keeps it across recreation, which uses the empty
		// constructor.
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The URL is read from the arguments on every view creation, not from a field set by the
		// constructor.
		mUrl = getArguments().getString("url");
		aboutLayout = inflater.inflate(R.layout.lib_image_fragment, container, false);
		initView(aboutLayout);
		return aboutLayout;
	}

	/**
	 * 加载当前界面，动态加载
	 */
	public void initView(View view) {


		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		// Caches in memory and on disc, downsamples by an integer factor, and uses RGB_565 at 2
		// bytes per pixel instead of 4. It shows loading_bg when the load fails or the URI is
		// empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.loading_bg)
				.showImageForEmptyUri(R.drawable.loading_bg)
				.build();
		ImageLoader.getInstance().displayImage(mUrl, imageView,options);
	}
	@Override
	public void onClick(View v) {

	}
}
