/*
 * Tests DressUpActivity through its buttons, Back key and dialogs, reading results both from the
 * screen and from the contacts table, where row -1 holds the outfit being worn. Helpers open the
 * screen as a new doll or for a saved id, run SQL on the personal_contacts database, read one
 * column of a row, press a button of the latest dialog and drain the main looper, and send Back as
 * a key-down. Dialogs are identified by the id last shown. A save ends after 1.5 s of idling by
 * opening the doll list, which nextDollList builds from the started intent.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.database.ContactsDbHelper;
import com.raldaro.ItemStore;
import com.raldaro.SaveData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DressUpTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// The logo screen loads the items before any other screen opens.
		ItemStore.getInstance(app).load();
	}

	/** Opens dress-up as the title (new doll) or the doll list (that doll's contacts id) does. */
	private DressUpActivity open(Integer id) {
		Intent intent = new Intent(app, DressUpActivity.class);
		// NewPeopleFlg is true exactly when no id is given; the ID extra is added only for a saved
		// doll.
		intent.putExtra("NewPeopleFlg", id == null);
		if (id != null) intent.putExtra("ID", id.intValue());
		return Robolectric.buildActivity(DressUpActivity.class, intent).setup().get();
	}

	private void sql(String statement) {
		// Each call opens its own connection and closes it once the statement has run.
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL(statement);
		db.close();
	}

	private String part(int id, String column) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getReadableDatabase();
		// The column name is joined into the query text and only the id is bound; null comes back
		// when no row has that id.
		Cursor c = db.rawQuery("select " + column + " from contacts where _id=?", new String[] {"" + id});
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	private static void tap(int button) {
		// Idling after the click runs whatever the button's handler posted, before the test looks
		// at the result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(DressUpActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int shown(DressUpActivity activity) {
		return shadowOf(activity).getLastShownDialogId();
	}

	private DollListActivity nextDollList() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DollListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DollListActivity.class, next).setup().get();
	}

	/** The worn outfit (row -1) is drawn in layers; a type button puts on the next owned item of
	 * its type, wrapping to the first, and row -1 follows; with none owned, the promotion dialog. */
	@Test
	public void outfitIsDrawnAndTypeButtonsPutOnTheNextOwnedItem() {
		// Marks item 4 as bought and reloads the store, so the shirt button has a second shirt to
		// move to and the worn shirt goes 3, 4, then back to 3.
		sql("update item_data set buy_flag = 1 where item_id = 4");
		ItemStore.getInstance(app).load();
		DressUpActivity activity = open(null);
		ImageView shirt = (ImageView) activity.findViewById(R.id.shirt);
		assertNotNull(activity.characterImage.getDrawable());
		Drawable shirt3 = shirt.getDrawable();
		assertNotNull(shirt3);
		assertNull(((ImageView) activity.findViewById(R.id.dress)).getDrawable());

		activity.findViewById(R.id.shirtBtn).performClick();
		assertEquals("4", part(-1, "shirtflg"));
		assertNotSame(shirt3, shirt.getDrawable());
		// A second press wraps from the last owned shirt back to the first, 3.
		activity.findViewById(R.id.shirtBtn).performClick();
		assertEquals("3", part(-1, "shirtflg"));

		activity.findViewById(R.id.dressBtn).performClick();
		// No dress is owned, so the button shows dialog 4 and dressflg stays -1.
		assertEquals(4, shown(activity));
		assertEquals("-1", part(-1, "dressflg"));
	}

	/** A new doll offers no overwrite; saving it adds a row, the button stays off while the doll
	 * blinks (Back only says it is saving), and the doll list then shows it. */
	@Test
	public void newDollIsSavedAndListed() {
		DressUpActivity activity = open(null);
		activity.actionButton.performClick();
		// The save button is turned off as soon as it is pressed.
		assertFalse(activity.actionButton.isEnabled());
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		// A new doll has no row to overwrite, so the neutral button is hidden.
		assertEquals(View.GONE, how.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		tap(AlertDialog.BUTTON_POSITIVE);
		// Positive adds a new row and shows dialog 1.
		assertEquals(1, shown(activity));

		// Back during the save only shows dialog 1 again, without leaving.
		back(activity);
		assertEquals(1, shown(activity));
		// After 1.5 s the save finishes the screen, with the button still off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(activity.actionButton.isEnabled());
		assertTrue(activity.isFinishing());

		DollListActivity list = nextDollList();
		assertEquals(1, list.dolls.size());
		// list.dolls holds SaveData rows; the shirt and character come from row -1 as it was at
		// save time.
		SaveData doll = (SaveData) list.dolls.get(0);
		assertEquals("3", doll.getImg3Part());
		assertEquals("char01_01", doll.getCharacterCode());
	}

	/** A doll opened from the list is put on first, and "over this doll" rewrites its row
	 * (dialog 3) instead of adding one. */
	@Test
	public void openedDollIsPutOnAndSavedOver() {
		// Saved doll 7 wears only head 1, so no shirt is drawn once it is put on.
		sql("insert into contacts (_id, createdate, peoplename, headflg, shirtflg, pantsflg, bagflg,"
				+ " dressflg, jacketflg, shoesflg, underwear, character) values (7, '2020/01/01 00:00:00', 'Old',"
				+ " '1', '-1', '-1', '-1', '-1', '-1', '-1', '15', 'char01_01')");
		DressUpActivity activity = open(7);
		// Opening doll 7 copies its parts into row -1, so its shirt -1 replaces the default.
		assertEquals("-1", part(-1, "shirtflg"));
		assertNull(((ImageView) activity.findViewById(R.id.shirt)).getDrawable());

		activity.findViewById(R.id.shirtBtn).performClick();
		activity.actionButton.performClick();
		// Neutral writes over row 7 and shows dialog 3.
		tap(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(3, shown(activity));
		assertEquals("3", part(7, "shirtflg"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		DollListActivity list = nextDollList();
		// Still one doll, id 7, now wearing shirt 3, so no row was added.
		assertEquals(1, list.dolls.size());
		assertEquals(7, ((SaveData) list.dolls.get(0)).getId());
		assertEquals("3", ((SaveData) list.dolls.get(0)).getImg3Part());
	}

	/** Cancel turns the save button back on; so does a failed save (the opened doll's row is gone),
	 * which shows dialog 2 and lifts the overlay. */
	@Test
	public void cancelAndFailedSaveBringTheSaveButtonBack() {
		// Id 99 has no contacts row, so saving over it fails.
		DressUpActivity activity = open(99);
		activity.actionButton.performClick();
		// Negative cancels the save and turns the button back on.
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.actionButton.isEnabled());

		activity.actionButton.performClick();
		tap(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, shown(activity));
		assertTrue(activity.actionButton.isEnabled());
		// The failed save hides the overlay and keeps the screen open.
		assertEquals(View.INVISIBLE, activity.overlayView.getVisibility());
		assertFalse(activity.isFinishing());
	}

	/** Back asks first: "no" stays, "yes" opens the title and closes dress-up. */
	@Test
	public void backAsksBeforeGoingToTheTitle() {
		DressUpActivity activity = open(null);
		back(activity);
		// Back shows dialog 6 first, before anything else happens.
		assertEquals(6, shown(activity));
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		back(activity);
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(TitleViewActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Back from the shrine, dress-up plays its own BGM again, not the shrine's. */
	@Test
	public void dressUpBgmComesBackAfterTheShrine() {
		sql("insert into musiccontroller values ('1', '1')"); // as the title does: music on
		ActivityController<DressUpActivity> dressUp = Robolectric.buildActivity(DressUpActivity.class,
				new Intent(app, DressUpActivity.class)).setup();
		// The shrine is opened from the button, then dress-up is paused and the shrine built from
		// the started intent, in the order of a real switch between screens.
		dressUp.get().findViewById(R.id.shrineBtn).performClick();
		dressUp.pause();
		ActivityController<FashinShrineActivity> shrine = Robolectric.buildActivity(FashinShrineActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		shrine.pause();
		// Pausing the shrine and resuming dress-up must leave the dress-up player playing and the
		// shrine player stopped.
		dressUp.resume();
		// The application keeps its players in the bgmPlayers array, indexed by its BGM constants
		// and read by reflection.
		MediaPlayer[] players = ReflectionHelpers.getField(app, "bgmPlayers");
		assertTrue(players[MusicApplication.BGM_KISEKAE].isPlaying());
		assertFalse(players[MusicApplication.BGM_JINJYA].isPlaying());
	}

	/** The toolbar opens the shop, the shrine and the help screen. */
	@Test
	public void toolbarOpensShopShrineAndHelp() {
		DressUpActivity activity = open(null);
		// buttons and screens are parallel arrays; each click is checked against the screen at the
		// same index.
		int[] buttons = {R.id.shopBtn, R.id.shrineBtn, R.id.helpBtn};
		Class<?>[] screens = {ShopActivity.class, FashinShrineActivity.class, InterpretActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
