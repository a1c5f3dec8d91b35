/*
 * A `ScrollView` that forwards each scroll position change to a single `OffsetListener` after the
 * superclass has handled it. A flag records that a fling has started.
 */
package com.evridor.gps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ResponsiveScrollView extends ScrollView {
	
	private boolean flung;
	
	private OffsetListener scrollListener;

	public ResponsiveScrollView(Context context) {
		this(context, null, 0);
	}

	public ResponsiveScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityY) { 
		super.fling(velocityY);
		flung = true;
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		if (scrollListener != null) { 
			scrollListener.onOffsetChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		}
	}
	
	/**
	 * Only one listener is held. A new call replaces the previous one, and `null` stops
	 * forwarding.
	 */
	public void setOnScrollListener(OffsetListener listener) { 
		this.scrollListener = listener;
	}
}
