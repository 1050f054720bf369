/*
 * Opens TryOnActivity with an intent built the way the shop builds it: an item from ItemStore plus
 * its type. The tests check the layers drawn, the shop's picture and name, the member card, and
 * where purchase leads. Quest clears and the purchase lock go into the database or preferences
 * before tryOn, because the activity reads them while opening.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.database.ContactsDbHelper;
import com.raldaro.ItemStore;
import com.raldaro.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TryOnTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** Tries on item id as the shop opens try-on. */
	private TryOnActivity tryOn(int id) {
		// Loaded before the scan so that getItems has items to search.
		ItemStore.getInstance(app).load();
		Player item = null;
		// Scans types 1 to 8 for the item whose getMoney equals id. An unknown id leaves item
		// null, and getLevel then throws.
		for (int type = 1; type <= 8; type++) {
			for (Object o : ItemStore.getInstance(app).getItems(type)) {
				if (((Player) o).getMoney() == id) item = (Player) o;
			}
		}
		Intent intent = new Intent(app, TryOnActivity.class);
		intent.putExtra(BaseActivity.itemKey, item);
		// The category extra is the item's getLevel, matching the type the shop passes.
		intent.putExtra(BaseActivity.categoryKey, item.getLevel());
		return Robolectric.buildActivity(TryOnActivity.class, intent).setup().get();
	}

	/** The image an ImageView shows, by the drawable it was decoded from. */
	private static String image(TryOnActivity activity, int view) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable();
		// Robolectric describes a decoded bitmap by its source, so the image's file name can be
		// matched. A view with no drawable gives null.
		return drawable == null ? null : shadowOf(drawable.getBitmap()).getDescription();
	}

	/** A tried dress (item 9, shop 3) is drawn in the dress layers and hides the worn shirt and
	 * bottoms; the worn hair and underwear stay; shop picture and name are shop 3's; no member card
	 * without an S clear. Purchase goes on to the item purchase with the item. */
	@Test
	public void triedItemOverOutfitThenPurchase() {
		TryOnActivity activity = tryOn(9);
		assertTrue(image(activity, R.id.dress).contains("item_09"));
		// The dress has a back layer as well as a front one, each drawn from its own image of item
		// 9.
		assertTrue(image(activity, R.id.dress_back).contains("item_09_back"));
		assertNull(image(activity, R.id.shirt));
		assertNull(image(activity, R.id.bottoms));
		assertTrue(image(activity, R.id.hairstyle_foregrand).contains("item_01"));
		assertTrue(image(activity, R.id.underItem).contains("item_15"));
		assertEquals(R.drawable.shop03_02, shadowOf(activity.shopImage.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shopname_costume,
				shadowOf(activity.findViewById(R.id.shop_name).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.members_card).getVisibility());

		activity.purchaseButton.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9, ((Player) next.getSerializableExtra(BaseActivity.itemKey)).getMoney());
		// Try-on finishes once it hands the item over to purchase.
		assertTrue(activity.isFinishing());
		Robolectric.buildActivity(PurchaseActivity.class, next).setup();
	}

	/** With an S clear of the shop's member-card quest the card shows; buying lira is off while
	 * purchases are locked. */
	@Test
	public void memberCardShownAndBuyLiraLocked() {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		// Quest 6 is the member-card quest of item 1's shop, so one S clear is enough to show the
		// card.
		db.execSQL("update quest_data set s_clear_cnt = 1 where quest_id = 6");
		db.close();
		// commit() stores the lock at once, before the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DressUpSetting.lockKey, true).commit();
		TryOnActivity activity = tryOn(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.members_card).getVisibility());
		assertFalse(activity.buyLiraButton.isEnabled());
	}
}
