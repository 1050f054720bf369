/*
 * Shows one item with its price and lets the player pay for it from the stored lira. A buy click
 * posts PurchaseInitRunnable to the handler instead of paying inline. createSession checks
 * ownership in the item store, then the lira count, then writes both tables in one transaction,
 * and reports each outcome through setViewState. The lira shop button appears only in the
 * too-few-lira state, and onResume refreshes the count so lira bought there show on return.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.fensafen.halcon.ragazza3.widget.PointView;
import com.raldaro.ItemStore;
import com.raldaro.Player;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Buys the item tried on (extras itemKey, categoryKey) for its price in lira. The buy button
 * posts PurchaseInitRunnable.
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

	/** View states: ready to buy, paying, bought, too few lira. */
	static final int STATE_READY = 0;
	static final int STATE_PAYING = 1;
	static final int STATE_BOUGHT = 2;
	static final int STATE_NO_LIRA = 3;

	/** The item store; reset() reads the item table again before a payment. */
	ItemStore inventoryHelper;

	/** This activity: createSession() pays the item in lira. */
	PurchaseActivity billingHelper;

	/** The items still unpaid after the last payment. */
	List pendingItems;

	/**
	 * The item from the itemKey extra; its id (getMoney), type (getLevel) and price (getGold)
	 * drive every check below.
	 */
	private Player item;
	private final Handler handler = new Handler();
	private TextView messageText;
	private PointView pointView;
	private Button buyButton;
	private Button buyLiraButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		setupWindow(getWindow(), true);

		item = (Player) getIntent().getSerializableExtra(itemKey);
		inventoryHelper = ItemStore.getInstance(getApplicationContext());
		billingHelper = this;

		showItem((ImageView) findViewById(R.id.purchaseItem), item);
		messageText = (TextView) findViewById(R.id.purchaseMessage);
		pointView = (PointView) findViewById(R.id.purchasePoint);
		buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);
		buyLiraButton = (Button) findViewById(R.id.purchaseBuyLira);
		buyLiraButton.setOnClickListener(this);
		setViewState(STATE_READY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lira may have changed while another screen, such as the lira shop, was in front.
		pointView.refresh();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buyButton) {
			playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
			handler.post(new PurchaseInitRunnable(this));
		} else {
			playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
			openLiraShop();
		}
	}

	/**
	 * Sets the message and buttons for the state and shows the lira held.
	 */
	void setViewState(int state) {
		pointView.refresh();
		// The button stays usable in the no-lira state, so the player can try again after buying
		// lira; it is off while paying and after buying.
		buyButton.setEnabled(state == STATE_READY || state == STATE_NO_LIRA);
		buyLiraButton.setVisibility(state == STATE_NO_LIRA ? View.VISIBLE : View.GONE);
		if (state == STATE_BOUGHT) {
			messageText.setText(R.string.purchase_done);
		} else if (state == STATE_NO_LIRA) {
			messageText.setText(R.string.purchase_no_lira);
		} else {
			// Ready and paying both show the confirmation with the price grouped by the default
			// locale, e.g. 12000 as 12,000.
			messageText.setText(getString(R.string.purchase_confirm, NumberFormat.getNumberInstance().format(item.getGold())));
		}
	}

	/**
	 * Queues the same PurchaseInitRunnable as the buy button, so a retry repeats the whole
	 * ownership check and payment.
	 */
	void retryPurchase() {
		handler.post(new PurchaseInitRunnable(this));
	}

	/**
	 * Pays the item: with enough lira it becomes owned (buy_flag 1) and its price is taken from the
	 * lira; an item the store already reads as owned is shown as bought and not paid again. Returns
	 * the items still unpaid: none, or the item when the lira are too few or the payment failed (a
	 * dialog then offers to retry).
	 */
	List createSession() {
		List unpaid = new ArrayList();
		// Only items of the same type can match, and comparing ids finds this item's stored
		// record, so ownership comes from the store's list, not from the item passed in.
		List sameType = inventoryHelper.getItems(item.getLevel());
		for (int i = 0; i < sameType.size(); i++) {
			Player stored = (Player) sameType.get(i);
			if (stored.getMoney() == item.getMoney() && stored.getBonus() == 1) {
				setViewState(STATE_BOUGHT);
				return unpaid;
			}
		}
		ContactsDbHelper dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);
		try {
			// The check comes before any write, so a short balance leaves both tables untouched;
			// e.g. 800 lira against a price of 1000 returns the item unpaid.
			if (dbHelper.getLiraCount() < item.getGold()) {
				unpaid.add(item);
				playSound(MusicApplication.SOUND_POINT_PURCHASE_FAILED);
				setViewState(STATE_NO_LIRA);
				return unpaid;
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// Both updates commit together or not at all: without setTransactionSuccessful,
				// endTransaction rolls back, so lira are never taken without the flag being set.
				db.beginTransaction();
				db.execSQL("update shop_point_info set shop_point = shop_point - ?", new Object[] {item.getGold()});
				db.execSQL("update item_data set buy_flag = 1 where item_id = ?", new Object[] {item.getMoney()});
				db.setTransactionSuccessful();
			} finally {
				// Runs even when an update throws, ending the transaction and closing the handle
				// before the SQLException reaches the catch below.
				db.endTransaction();
				db.close();
			}
			playSound(MusicApplication.SOUND_ITEM_PURCHASED);
			setViewState(STATE_BOUGHT);
		} catch (SQLException e) {
			// The button is enabled again and the item counts as unpaid; the dialog's buttons lead
			// to a retry or to nothing.
			unpaid.add(item);
			setViewState(STATE_READY);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.purchase_failed);
			builder.setPositiveButton(R.string.purchase_retry, new PurchaseRetryListener(this));
			builder.setNegativeButton(R.string.btn_cancel, new PurchaseNoOpListener(this));
			builder.show();
		}
		return unpaid;
	}
}
