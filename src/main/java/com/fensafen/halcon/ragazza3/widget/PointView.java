/*
 * Text view that reads the lira count from the database when it is built and again on each refresh
 * call; it keeps no cached count between reads.
 */
package com.fensafen.halcon.ragazza3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.database.ContactsDbHelper;

import java.text.NumberFormat;

/**
 * Shows the lira the player holds.
 */
public class PointView extends TextView {

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	/**
	 * Reads the lira count again and shows it with the locale's grouping separators.
	 */
	public void refresh() {
		int lira = new ContactsDbHelper(getContext(), "personal_contacts", null, 3).getLiraCount();
		// E.g. 12500 shows as 12,500 under an English locale.
		setText(NumberFormat.getNumberInstance().format(lira));
	}
}
