/*
 * Drives ShopActivity under Robolectric to check browsing items across shops, the item-list
 * dialog, music, closing, the purchase lock and the hand-off to try-on, plus the icon scaling in
 * ItemConfDialog. Each test runs Host.setUp and then opens the shop with open(). Any database rows
 * or preferences a test changes before open() are what the activity reads. Drawables are compared
 * by the resource id Robolectric recorded when it created them, read through resId.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.database.ContactsDbHelper;
import com.raldaro.Player;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// Asked for only after Host.setUp, since the application is made on first use and needs
		// the host prepared first.
		app = RuntimeEnvironment.getApplication();
	}

	private ShopActivity open() {
		// setup() takes the activity through create, start and resume, so its views, listeners and
		// music are live before the test clicks anything.
		return Robolectric.buildActivity(ShopActivity.class, new Intent(app, ShopActivity.class)).setup().get();
	}

	private static int resId(Drawable drawable) {
		// Reads the resource id Robolectric stored when it loaded the drawable, so tests compare
		// images by id rather than by pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The shown item (icon) and its shop (picture, name). */
	private static void assertShows(ShopActivity shop, int icon, int picture, int name) {
		assertEquals(icon, resId(((ImageView) shop.findViewById(R.id.shopItem)).getDrawable()));
		assertEquals(picture, resId(shop.findViewById(R.id.shopImage).getBackground()));
		assertEquals(name, resId(shop.findViewById(R.id.shopName).getBackground()));
	}

	/** Shop 1's items (1, 7, 13), then shop 2's; left from the first wraps to shop 6's last. The
	 * item list shows the shop's items with the shop's buttons off until it closes; stop ends the
	 * music; close finishes. */
	@Test
	public void itemsOneByOneListMusicAndClose() {
		ShopActivity shop = open();
		assertShows(shop, R.drawable.item_01_icon, R.drawable.shop01_02, R.drawable.shopname_lolita);
		// Item 1 → 7 → 13 → item 2: the third step leaves shop 1 and lands on shop 2's first item.
		for (int i = 0; i < 3; i++) shop.rightButton.performClick();
		assertShows(shop, R.drawable.item_02_icon, R.drawable.shop02_02, R.drawable.shopname_bandfashion);
		// Back from item 2 the steps go to 13, 7 and 1, and the fourth wraps past shop 1 to item
		// 12, the last item of shop 6.
		for (int i = 0; i < 4; i++) shop.leftButton.performClick();
		assertShows(shop, R.drawable.item_12_icon, R.drawable.shop06_02, R.drawable.shopname_gorgeous);

		shop.findViewById(R.id.itemListButton).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		// Shop 6 has two items here, so the list has two rows.
		assertEquals(2, ((ListView) list.findViewById(R.id.itemList)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, shop.shopLayout.getVisibility());
		assertFalse(shop.leftButton.isEnabled() || shop.rightButton.isEnabled() || shop.purchaseButton.isEnabled());
		list.findViewById(R.id.closeButton).performClick();
		// Runs the work the close click queued on the main looper before the dialog and receivers
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isShowing());
		// No DialogCloseReceiver may stay registered on the application once the list has closed.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof DialogCloseReceiver));
		assertEquals(View.VISIBLE, shop.shopLayout.getVisibility());
		assertTrue(shop.leftButton.isEnabled() && shop.rightButton.isEnabled() && shop.purchaseButton.isEnabled());

		// Music is already playing right after open(), and the flag and the player agree on it.
		assertTrue(shop.playing && shop.mediaPlayer.isPlaying());
		shop.findViewById(R.id.stopButton).performClick();
		assertFalse(shop.playing || shop.mediaPlayer.isPlaying());

		shop.findViewById(R.id.closeShopButton).performClick();
		// isFinishing shows that finish() was called; Robolectric does not destroy the activity
		// here by itself.
		assertTrue(shop.isFinishing());
	}

	/** Try-on is off while every item of the shop is owned; otherwise it opens try-on with the item
	 * and its type. */
	@Test
	public void tryOnOffWhenAllOwnedElseOpensTryOn() {
		// Written and closed before open(), so the shop reads every shop-1 item as bought when it
		// starts.
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL("update item_data set buy_flag = 1 where shop = 1");
		db.close();
		ShopActivity shop = open();
		// Shop 1 is shown first and all of its items are owned, so try-on starts disabled.
		assertFalse(shop.purchaseButton.isEnabled());
		// The steps go 1 → 7 → 13 → 2 → 8. Item 8 is not owned, so try-on is enabled again.
		for (int i = 0; i < 4; i++) shop.rightButton.performClick();
		shop.purchaseButton.performClick();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TryOnActivity.class.getName(), next.getComponent().getClassName());
		// getMoney carries the item id, which is also what TryOnTest's lookup matches on. The
		// category extra, 4 here, is the item's type.
		assertEquals(8, ((Player) next.getSerializableExtra(BaseActivity.itemKey)).getMoney());
		assertEquals(4, next.getIntExtra(BaseActivity.categoryKey, -1));
		// Building TryOnActivity from this intent checks that its extras are enough for try-on to
		// open.
		Robolectric.buildActivity(TryOnActivity.class, next).setup();
	}

	/** While purchases are locked the shop opens with an alert whose OK closes it. */
	@Test
	public void lockedShopClosesOnOk() {
		// commit() writes at once, so the lock is in place before the activity reads it during
		// open().
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DressUpSetting.lockKey, true).commit();
		ShopActivity shop = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handling finishes through the main looper, so it is idled before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shop.isFinishing());
	}

	/** An icon read from a file is scaled by density / 1.5; a tablet counts as density 2.25; a
	 * missing file shows none. */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void itemListScalesFileIconsByDensity() throws Exception {
		// A blank 100×80 PNG in the app's files directory. An item nicknamed own makes the list
		// load own.png from there.
		ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB), "png", new File(app.getFilesDir(), "own.png"));
		Player item = new Player();
		item.setNickname("own");
		// xxhdpi is density 3, and 3 / 1.5 = 2, so 100×80 becomes 200×160.
		assertSize(item, 200, 160);
		// Adding sw600dp makes the device a tablet: 2.25 / 1.5 = 1.5, so 100×80 becomes 150×120.
		RuntimeEnvironment.setQualifiers("+sw600dp");
		assertSize(item, 150, 120);
		// As on a device, a file that can't be read decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		item.setNickname("missing");
		// No missing.png exists, so a drawable is still set, but it holds a null bitmap.
		assertNull(((BitmapDrawable) icon(item)).getBitmap());
	}

	private Drawable icon(Player item) {
		// A new dialog on each call, so the icon is decoded again under the qualifiers current at
		// that moment.
		ItemConfDialog dialog = new ItemConfDialog(app, Collections.singletonList(item));
		ListView list = (ListView) dialog.findViewById(R.id.itemList);
		// Asks the adapter for row 0 directly, so the dialog never has to be shown.
		View row = list.getAdapter().getView(0, null, list);
		return ((ImageView) row.findViewById(R.id.img)).getDrawable();
	}

	private void assertSize(Player item, int width, int height) {
		Bitmap bitmap = ((BitmapDrawable) icon(item)).getBitmap();
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
