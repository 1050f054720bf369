/*
 * Opens PurchasePointActivity on the billing classes and reads lira through
 * ContactsDbHelper.getLiraCount, which starts at the seed value of 5000. Prices come from the
 * inventory query made at setup. Both button purchases and leftover inventory purchases are
 * verified before any lira are credited. When lockKey is set, no billing helper is created at all.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.database.ContactsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import billing.BillingHelper;
import billing.Inventory;
import billing.OperationResult;
import billing.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PurchasePointTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private PurchasePointActivity open() {
		return Robolectric.buildActivity(PurchasePointActivity.class, new Intent(app, PurchasePointActivity.class))
				.setup().get();
	}

	private int lira() {
		return new ContactsDbHelper(app, "personal_contacts", null, 3).getLiraCount();
	}

	/** Prices come from the billing inventory. A purchase is unpaid by default and credits nothing;
	 * one the test allows is verified, consumed, and its SKU's lira are stored and shown. */
	@Test
	public void pricesUnpaidByDefaultAllowedPurchaseCredited() {
		PurchasePointActivity activity = open();
		assertEquals("¥100", activity.item1Price.getText().toString());
		assertEquals("¥5,000", activity.item8Price.getText().toString());
		// A hidden progress dialog shows that the setup query has finished before any button is
		// pressed.
		assertFalse(activity.progressDialog.isShowing());

		activity.findViewById(R.id.item3Button).performClick();
		assertEquals(5000, lira());
		// The button stays enabled after an unpaid attempt, so the same purchase can be tried
		// again.
		assertTrue(activity.findViewById(R.id.item3Button).isEnabled());

		BillingHelper.allowNextPurchase("ragazza3_item0003");
		activity.findViewById(R.id.item3Button).performClick();
		// ragazza3_item0003 credits 3000 lira, so 5000 + 3000 = 8000, shown with a grouping
		// separator.
		assertEquals(8000, lira());
		assertEquals("8,000", activity.pointView.getText().toString());
	}

	/** A purchase left unconsumed is consumed and credited only when it verifies (this user's
	 * payload). */
	@Test
	public void inventoryConsumesOnlyAVerifiedPurchase() {
		PurchasePointActivity activity = open();
		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase("ragazza3_item0001", "someone else"));
		activity.inventoryListener.onQueryInventoryFinished(new OperationResult(0, ""), inventory);
		// The payload is not this user's key, so nothing is consumed and the lira stay at 5000.
		assertEquals(5000, lira());

		inventory.addPurchase(new Purchase("ragazza3_item0001", activity.getUserKey()));
		activity.inventoryListener.onQueryInventoryFinished(new OperationResult(0, ""), inventory);
		// The same inventory now also holds a purchase with a matching payload; ragazza3_item0001
		// credits 1000, giving 6000.
		assertEquals(6000, lira());
	}

	/** While purchases are locked the lira shop only shows an alert whose OK closes it. */
	@Test
	public void lockedLiraShopCloses() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DressUpSetting.lockKey, true).commit();
		PurchasePointActivity activity = open();
		// With the lock set no billing helper is made, so no purchase flow can start.
		assertNull(activity.helper);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is drained after the click so that anything the click posted has run
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
