package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push-service SDK, which is not available here.
 * Only the members the app calls, as no-ops: no push service runs.
 */
public class JPushInterface {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
