package com.pelreren.beauty.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelreren.beauty.BeautyApplication;

/**
 * 界面工具:可在任意线程调用的Toast
 */
public class UIUtils {

	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在主线程显示Toast,其他线程调用时切换到主线程
	 * @param str
	 */
	public static void showToastSafe(final String str) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showToast(str);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(str);
				}
			});
		}
	}

	public static void showToastSafe(int resId) {
		showToastSafe(BeautyApplication.getContext().getString(resId));
	}

	private static void showToast(String str) {
		Toast.makeText(BeautyApplication.getContext(), str, Toast.LENGTH_SHORT)
				.show();
	}
}
