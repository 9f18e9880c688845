/*
 * Sizes a WebView to the full height of its page, so an enclosing list can scroll past it.
 */
package com.example.link.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在列表头里的 WebView：按网页内容的全部高度测量，由列表负责滚动。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the page take its full height. Shifting by 2 keeps
		// the size within the 30 bits a MeasureSpec leaves beside its mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
