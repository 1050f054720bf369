/*
 * Drives PurchaseActivity for one item, row 2 of item_data priced at 1,500 lira. Raw SQL changes
 * the database between clicks, and the tests read back the item's buy_flag and the lira in
 * shop_point_info. The controller stays in a field so a test can pause and resume the same
 * activity. Every buy drains the main looper so that anything the click posted has run before the
 * assertions.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.raldaro.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private Application app;
	private ActivityController<PurchaseActivity> controller;
	private PurchaseActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// Item 2 costs 1,500 lira and is not owned; try-on passes it on as the shop gave it.
		Player item = new Player();
		item.setMoney(2);
		item.setLevel(1);
		item.setGold(1500);
		Intent intent = new Intent(app, PurchaseActivity.class);
		intent.putExtra(BaseActivity.itemKey, item);
		intent.putExtra(BaseActivity.categoryKey, 1);
		controller = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
		activity = controller.get();
	}

	private void sql(String statement) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL(statement);
		db.close();
	}

	/**
	 * Reads the first row only, so item 2's row must exist; on an empty cursor getInt fails.
	 */
	private int owned() {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getReadableDatabase();
		Cursor c = db.rawQuery("select buy_flag from item_data where item_id = 2", null);
		c.moveToFirst();
		int flag = c.getInt(0);
		c.close();
		db.close();
		return flag;
	}

	private int lira() {
		return new ContactsDbHelper(app, "personal_contacts", null, 3).getLiraCount();
	}

	private void buy() {
		activity.findViewById(R.id.buyButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One lira short: nothing is paid, the screen says so and offers the lira shop; back from it,
	 * the lira are shown again. With lira equal to the price the item becomes owned and the lira go
	 * down to 0. */
	@Test
	public void paysWhenLiraReachThePriceElseOffersLiraShop() {
		// 1499 is one lira below the 1500 price.
		sql("update shop_point_info set shop_point = 1499");
		buy();
		assertEquals(0, owned());
		assertEquals(1499, lira());
		assertEquals(app.getString(R.string.purchase_no_lira),
				((TextView) activity.findViewById(R.id.purchaseMessage)).getText().toString());
		View buyLira = activity.findViewById(R.id.purchaseBuyLira);
		assertEquals(View.VISIBLE, buyLira.getVisibility());
		// The lira-shop link must start PurchasePointActivity, and getNextStartedActivity pops
		// that Intent.
		buyLira.performClick();
		assertEquals(PurchasePointActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		sql("update shop_point_info set shop_point = 1500");
		// Pausing and then resuming makes the screen read the lira again, which is how the new
		// 1500 reaches purchasePoint.
		controller.pause().resume();
		assertEquals("1,500", ((TextView) activity.findViewById(R.id.purchasePoint)).getText().toString());
		buy();
		assertEquals(1, owned());
		// Lira equal to the price are enough: 1500 - 1500 = 0.
		assertEquals(0, lira());
	}

	/** An item already owned is shown as bought, and no lira are taken. */
	@Test
	public void anOwnedItemIsNotPaidAgain() {
		sql("update item_data set buy_flag = 1 where item_id = 2");
		buy();
		assertEquals(5000, lira());
		assertEquals(app.getString(R.string.purchase_done),
				((TextView) activity.findViewById(R.id.purchaseMessage)).getText().toString());
		assertFalse(activity.findViewById(R.id.buyButton).isEnabled());
	}

	/** A payment that fails offers a retry, which pays once the failure is gone. */
	@Test
	public void retryAfterAFailure() {
		// The trigger aborts every update on item_data, so marking the item owned fails; lira
		// staying at 5000 shows that nothing was deducted either.
		sql("create trigger busy before update on item_data begin select raise(abort, 'busy'); end");
		buy();
		assertEquals(0, owned());
		assertEquals(5000, lira());

		sql("drop trigger busy");
		// The retry is the positive button of the failure alert; clicked after the trigger is
		// gone, it repeats the whole payment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, owned());
		// Only one payment lands: 5000 - 1500 = 3500.
		assertEquals(3500, lira());
	}
}
