package com.pelreren.beauty.tools;

import android.util.Log;

/**
 * 日志
 */
public class MyL {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
