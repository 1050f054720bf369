/*
 * Keeps one row's image view, cached as the row's tag for reuse.
 */
package com.fensafen.halcon.ragazza3;

import android.widget.ImageView;

public final class ItemViewHolder {
	final ItemListAdapter adapter;
	public ImageView image;

	public ItemViewHolder(ItemListAdapter parent) {
		this.adapter = parent;
	}
}
