/*
 * A TextView that scrolls its text as a marquee all the time; each constructor sets one line,
 * marquee ellipsizing and endless repeats.
 */
package com.pelreren.beauty.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的标题:单行,跑马灯,始终当作有焦点
 */
public class AlwaysMarqueeScrollView extends TextView {

	public AlwaysMarqueeScrollView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// A marquee only runs on a focused view, so always reporting focus keeps it moving while
		// another view holds focus.
		return true;
	}
}
