/*
 * An empty View subclass: its three constructors only pass through to View, so it draws nothing of
 * its own.
 */
package com.pelreren.beauty.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告图控件
 */
public class MyPosterView extends View {

	public MyPosterView(Context context) {
		super(context);
	}

	public MyPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPosterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
