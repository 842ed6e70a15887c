/*
 * Shows one image loaded from a URL and, depending on a numeric type string, opens a product list
 * or a program list when the image is tapped. The type and URL are stored in the fragment's
 * arguments by the two-argument constructor and read back in onCreateView, which then calls
 * setOnClick to decide whether to attach a listener.
 */
package com.pelreren.beauty.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.ui.product.ProductListActivity;
import com.pelreren.beauty.ui.product.ProgramListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The lint check is suppressed because callers pass the type and URL through a constructor. It
 * keeps them in the arguments, so the system's recreation through the no-argument constructor
 * keeps them too.
 */
@SuppressLint("ValidFragment")
public class ImageFrament extends Fragment {
	private View orderLayout;
	private String mUrl;
	private String mType;

	public ImageFrament() {
	}

	public ImageFrament(String type,String url) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("url", url);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Reading the values from the arguments here, rather than keeping them in fields set
			// by the constructor, lets a fragment that the system has recreated get them back.
			mUrl = getArguments().getString("url");
			mType = getArguments().getString("type");
			orderLayout = inflater.inflate(R.layout.fragment_image, container,
					false);
		
		ImageView imageView=(ImageView) orderLayout.findViewById(R.id.imageView);
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(mUrl, imageView);
		// parseInt throws when mType is not an integer. In that case the image is still shown but
		// has no click listener.
		try {
			setOnClick(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderLayout;
	}

	/**
	 * 跳转页面
	 * @param imageView
	 * @throws Exception
	 */
	private void setOnClick(ImageView imageView) throws Exception {
		// "-1" means the image is not clickable. For example, "1" opens ProductListActivity, and
		// "2" or any other integer opens ProgramListActivity.
		if(Integer.parseInt(mType)!=-1){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("imageFragment------------");
					Class activityClass;
					if ("1".equals(mType)) {
						activityClass = ProductListActivity.class;
					} else {
						activityClass = ProgramListActivity.class;
					}
					Intent intent = new Intent(getActivity(),
							activityClass);
					startActivity(intent);
				}
			});
		}
	}
}
