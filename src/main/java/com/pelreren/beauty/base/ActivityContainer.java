/*
 * Keeps a static list of activities so they can all be finished together. Activities add
 * themselves, remove drops every copy of one, and clear finishes each one not already finishing.
 */
package com.pelreren.beauty.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity容器,退出程序时关闭所有Activity
 */
public class ActivityContainer {

	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 同一个Activity可能被加入多次,remove会全部移除
	 */
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		// List.remove drops only the first match, so the loop repeats until no copy is left.
		while (activityList.remove(activity)) {
		}
	}

	/**
	 * 关闭所有Activity并清空容器
	 */
	public static void clear() {
		// Copying and emptying the list first means changes to it while activities finish cannot
		// disturb this loop.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
