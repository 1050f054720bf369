/*
 * Sells packs of lira through the billing helper and credits them to the local database. onCreate
 * stops at a closing dialog when purchases are locked. Otherwise it fills the SKU table, reads the
 * current lira into wallet, shows an uncancellable progress dialog and starts billing setup with a
 * PurchaseQueryFinishedListener. A buy click disables the buttons through setBusy and launches the
 * flow for the button's SKU with the user key. verifyPurchase compares that key on return, and
 * provisionPurchase adds the SKU's lira to shop_point_info and to wallet.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.fensafen.halcon.ragazza3.widget.PointView;
import com.raldaro.Player;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lira shop: eight packs of lira bought for money through the billing service. While
 * purchases are locked it only says so and closes.
 */
public class PurchasePointActivity extends BaseActivity implements View.OnClickListener {

	/** Toasts and logs of the billing flow. */
	static boolean debug = false;

	/** Lira of each SKU, in button order. */
	final Map<String, Integer> pointsBySku = new LinkedHashMap<String, Integer>();

	TextView item1Price;
	TextView item2Price;
	TextView item3Price;
	TextView item4Price;
	TextView item5Price;
	TextView item6Price;
	TextView item7Price;
	TextView item8Price;
	PointView pointView;

	/** Its points are the lira held. */
	Player wallet = new Player();

	billing.BillingHelper helper;
	ProgressDialog progressDialog;
	final billing.InventoryListener consumptionListener = new ConsumptionFinishedListener(this);
	final billing.ConsumeListener inventoryListener = new InventoryQueryListener(this);

	/** The buy buttons, set once the billing setup succeeded. */
	List<Button> shopItems;

	private TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_point);
		setupWindow(getWindow(), true);

		// This returns before helper and progressDialog exist, which is why onDestroy checks both
		// for null.
		if (isPurchaseLocked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.shop_locked);
			builder.setPositiveButton(android.R.string.ok, new PurchasePointCloseListener(this));
			builder.setCancelable(false);
			builder.show();
			return;
		}

		// Put order is button order: the first entry labels item1Button and the fifth (10000 lira)
		// item5Button. The map may hold no more entries than the eight button ids in
		// buildShopItems.
		pointsBySku.put("ragazza3_item0001", 1000);
		pointsBySku.put("ragazza3_item0002", 2000);
		pointsBySku.put("ragazza3_item0003", 3000);
		pointsBySku.put("ragazza3_item0004", 5000);
		pointsBySku.put("ragazza3_item0005", 10000);
		pointsBySku.put("ragazza3_item0006", 20000);
		pointsBySku.put("ragazza3_item0007", 30000);
		pointsBySku.put("ragazza3_item0008", 50000);

		item1Price = (TextView) findViewById(R.id.item1Price);
		item2Price = (TextView) findViewById(R.id.item2Price);
		item3Price = (TextView) findViewById(R.id.item3Price);
		item4Price = (TextView) findViewById(R.id.item4Price);
		item5Price = (TextView) findViewById(R.id.item5Price);
		item6Price = (TextView) findViewById(R.id.item6Price);
		item7Price = (TextView) findViewById(R.id.item7Price);
		item8Price = (TextView) findViewById(R.id.item8Price);
		pointView = (PointView) findViewById(R.id.pointView);
		statusText = (TextView) findViewById(R.id.purchaseStatus);
		// The wallet starts from the stored count; provisionPurchase then keeps it in step without
		// reading the database again.
		wallet.setPoints(new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3).getLiraCount());

		// Open until the first inventory query has ended (InventoryQueryListener).
		progressDialog = new ProgressDialog(this);
		// Back cannot close it, so nothing on the screen can be touched while setup runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		helper = new billing.BillingHelper();
		helper.startSetup(new PurchaseQueryFinishedListener(this));
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before the activity's window goes, and the helper is
		// disposed once before its field is cleared.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		if (helper != null) helper.dispose();
		helper = null;
		super.onDestroy();
	}

	/**
	 * A buy button: starts the purchase flow of its SKU.
	 */
	@Override
	public void onClick(View view) {
		playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
		// Every button goes off before the flow starts, so a second pack cannot be launched while
		// one is under way.
		setBusy(this, true);
		// The tag set in buildShopItems is the SKU; the user key passed last is what
		// verifyPurchase expects back as the purchase's developer payload.
		helper.launchPurchaseFlow(this, (String) view.getTag(), 10001, new PurchaseFinishedListener(this), getUserKey());
	}

	/**
	 * The eight buy buttons, each labelled with its lira and tagged with its SKU.
	 */
	List<Button> buildShopItems() {
		// Index i walks this array and the map in step; e.g. entry 3 (ragazza3_item0003, 3000
		// lira) labels item3Button.
		int[] ids = {R.id.item1Button, R.id.item2Button, R.id.item3Button, R.id.item4Button,
				R.id.item5Button, R.id.item6Button, R.id.item7Button, R.id.item8Button};
		List<Button> buttons = new ArrayList<Button>();
		int i = 0;
		for (Map.Entry<String, Integer> entry : pointsBySku.entrySet()) {
			Button button = (Button) findViewById(ids[i++]);
			button.setText(getString(R.string.lira_pack, NumberFormat.getNumberInstance().format(entry.getValue())));
			button.setTag(entry.getKey());
			button.setOnClickListener(this);
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * A purchase is this player's when it carries the user key it was bought with.
	 */
	boolean verifyPurchase(billing.Purchase purchase) {
		// getUserKey is the receiver, so a purchase with a null or foreign payload gives false.
		return getUserKey().equals(purchase.getDeveloperPayload());
	}

	void setStatus(String status) {
		statusText.setText(status);
	}

	/**
	 * Adds the lira of the purchase's SKU to those stored and to the wallet.
	 */
	static void provisionPurchase(PurchasePointActivity activity, billing.Purchase purchase) {
		// Unboxing throws NullPointerException for a SKU missing from the table, before anything
		// is written.
		int points = activity.pointsBySku.get(purchase.getSku());
		SQLiteDatabase db = new ContactsDbHelper(activity.getApplicationContext(), "personal_contacts", null, 3).getWritableDatabase();
		try {
			// No where clause: every row of shop_point_info gains the lira, the same table
			// PurchaseActivity and TryGachaYesListener subtract from.
			db.execSQL("update shop_point_info set shop_point = shop_point + ?", new Object[] {points});
		} finally {
			db.close();
		}
		// Mirrors the write, e.g. 2000 held plus a 5000 pack gives 7000.
		activity.wallet.setPoints(activity.wallet.getPoints() + points);
	}

	/**
	 * The buy buttons are off while a billing call is under way.
	 */
	static void setBusy(PurchasePointActivity activity, boolean busy) {
		// Until shopItems is set there are no buttons to switch, so this does nothing.
		if (activity.shopItems == null) return;
		for (Button button : activity.shopItems) {
			button.setEnabled(!busy);
		}
	}
}
