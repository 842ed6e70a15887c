/*
 * A plain dialog with no title whose content, built in code, is a spinner followed by a fixed
 * loading text in one horizontal row.
 */
package com.pelreren.beauty.base;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框:转圈加文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, used as the outer padding and as the gap before the text; at density
		// 2.0 it is 32 pixels.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources()
						.getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
	}
}
