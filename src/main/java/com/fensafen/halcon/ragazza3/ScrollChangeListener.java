package com.fensafen.halcon.ragazza3;

import com.fensafen.halcon.ragazza3.widget.CustomScrollView;

/**
 * スクロールリスナ.
 */
public interface ScrollChangeListener {
	/**
	 * スクロールの変更を通知する.
	 * @param source CustomScrollView
	 * @param scrollX スクロールX
	 * @param scrollY スクロールY
	 * @param oldScrollX 旧スクロールX
	 * @param oldScrollY 旧スクロールY
	 */
	void onScrollChanged(CustomScrollView source,int scrollX,int scrollY,int oldScrollX,int oldScrollY);
}
