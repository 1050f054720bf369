/*
 * ScrollView that forwards each scroll position change, with its new and old offsets, to one
 * settable ScrollChangeListener after ScrollView's own handling has run.
 */
package com.fensafen.halcon.ragazza3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fensafen.halcon.ragazza3.ScrollChangeListener;

/**
 * スクロール位置の変更を ScrollChangeListener に通知する ScrollView.
 */
public class CustomScrollView extends ScrollView {
	private ScrollChangeListener listener = null;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(ScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		// With no listener set, the default, scrolling notifies nobody; a new listener replaces
		// the previous one.
		if (listener != null) listener.onScrollChanged(this, scrollX, scrollY, oldScrollX, oldScrollY);
	}
}
