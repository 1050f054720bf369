/*
 * Plain holder of one row's views, so a recycled row can be filled without looking each view up
 * again; it also keeps the list activity it was made for.
 */
package com.fensafen.halcon.ragazza3;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one saved-doll row, as DollListAdapter assigns them.
 */
public final class ViewHolder {
	final DollListActivity activity;
	public ImageView img;
	public ImageView img1;
	public ImageView img2;
	public ImageView img2Back;
	public ImageView img3;
	public ImageView img4;
	public ImageView img5;
	public ImageView img6;
	public ImageView img6Back;
	public ImageView img7;
	public ImageView img7Back;
	public ImageView img8;
	public ImageView img9;
	public TextView date;
	public TextView name;
	public TextView webStatus;
	public Button viewBtn;

	public ViewHolder(DollListActivity parent) {
		this.activity = parent;
	}
}
