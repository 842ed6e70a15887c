package com.pelreren.beauty.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对话框和提示
 */
public class UIHandle {

	/** 进度框,按which区分 */
	private static HashMap<Integer, ProgressDialog> progressDialogs = new HashMap<Integer, ProgressDialog>();
	/** 进度框所属的Activity */
	private static HashMap<Integer, Activity> dialogOwners = new HashMap<Integer, Activity>();

	/**
	 * 显示进度框,同一个which的旧进度框先关闭
	 * @param activity
	 * @param title
	 * @param message
	 * @param cancelable
	 * @param which
	 */
	public static void initCircleProgressDialog(Activity activity, String title,
			String message, boolean cancelable, int which) {
		ProgressDialog old = progressDialogs.get(which);
		if (old != null && old.isShowing()) {
			old.dismiss();
		}
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		progressDialogs.put(which, dialog);
		dialogOwners.put(which, activity);
	}

	/**
	 * 关闭该Activity的所有进度框
	 * @param activity
	 */
	public static void cancelProgressDialog(Activity activity) {
		Iterator<Map.Entry<Integer, Activity>> it = dialogOwners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Activity> entry = it.next();
			if (entry.getValue() == activity) {
				ProgressDialog dialog = progressDialogs.remove(entry.getKey());
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				it.remove();
			}
		}
	}

	/**
	 * 该Activity的which进度框是否正在显示
	 */
	public static boolean progressDialogIsShow(Activity activity, int which) {
		ProgressDialog dialog = progressDialogs.get(which);
		return dialog != null && dialogOwners.get(which) == activity
				&& dialog.isShowing();
	}

	/**
	 * 确认对话框,可取消,带取消按钮
	 * @param activity
	 * @param title
	 * @param message
	 * @param okListener 点确定时执行
	 * @param cancelListener 点取消时执行,可为null
	 */
	public static void showMessageDialog(Activity activity, String title,
			String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		showMessageDialog(activity, title, message, okListener, cancelListener,
				true, true);
	}

	/**
	 * 确认对话框
	 * @param cancelable 返回键和点外部能否关闭
	 * @param showCancel 是否显示取消按钮
	 */
	public static void showMessageDialog(Activity activity, String title,
			String message, final View.OnClickListener okListener,
			final View.OnClickListener cancelListener, boolean cancelable,
			boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (okListener != null) {
					okListener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		if (showCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (cancelListener != null) {
						cancelListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				}
			});
		}
		builder.show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
