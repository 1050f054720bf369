/*
 * Tests DollListActivity against two contacts rows written before each test: id 7, Anna, wearing
 * head 1, and id 8, Bea, with no head, saved a day later. Row views are built through the
 * adapter's getView with a throwaway parent, so each check sees freshly made views, and clicks on
 * a row or its delete button reach the activity's listeners. The items are loaded into ItemStore
 * before the activity is built, so part ids can be turned into images.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.raldaro.ItemStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The doll list: saved dolls newest first, opening one, deleting in edit mode, settings and return.
 */
@RunWith(RobolectricTestRunner.class)
public class DollListActivityTest {

	private Application app;

	private ActivityController<DollListActivity> controller;

	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		// Only _id, date, name and head vary; every doll wears shirt 3 and underwear 15, has -1
		// for the other parts and uses char01_01.
		String insert = "insert into contacts (_id, createdate, peoplename, headflg, shirtflg, pantsflg, bagflg, dressflg, "
				+ "jacketflg, shoesflg, underwear, character) values (?, ?, ?, ?, '3', '-1', '-1', '-1', '-1', '-1', '15', 'char01_01')";
		db.execSQL(insert, new Object[] {7, "2015/04/01 10:00", "Anna", "1"});
		db.execSQL(insert, new Object[] {8, "2015/04/02 10:00", "Bea", "-1"});
		db.close();
		ItemStore.getInstance(app).load();
		controller = Robolectric.buildActivity(DollListActivity.class).setup();
		list = (ListView) controller.get().findViewById(R.id.ListView01);
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a new row view on each call.
		return list.getAdapter().getView(position, null, new FrameLayout(app));
	}

	@Test
	public void listsSavedDollsNewestFirstWithTheirParts() {
		assertEquals(2, list.getAdapter().getCount());
		// Bea's later date puts her at position 0; the name is shown with the chan string
		// appended.
		assertEquals("Bea" + app.getString(R.string.chan), ((TextView) row(0).findViewById(R.id.name)).getText().toString());
		View anna = row(1);
		// Anna's head 1 fills both the front and back head images, and her underwear 15 fills
		// img9.
		assertNotNull(((ImageView) anna.findViewById(R.id.img2)).getDrawable());
		assertNotNull(((ImageView) anna.findViewById(R.id.img2_back)).getDrawable());
		assertNotNull(((ImageView) anna.findViewById(R.id.img9)).getDrawable());
		// Bea's head is -1, so no head image is drawn for her.
		assertNull(((ImageView) row(0).findViewById(R.id.img2)).getDrawable());
		// The delete button stays hidden outside edit mode.
		assertEquals(View.INVISIBLE, anna.findViewById(R.id.view_btn).getVisibility());

		anna.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DressUpActivity.class.getName(), next.getComponent().getClassName());
		// Opening a doll passes its contacts _id, here 7, as the ID extra.
		assertEquals(7, next.getIntExtra("ID", 0));
	}

	@Test
	public void editModeDeletesADollAndReloads() {
		// Calls the edit handler directly, without any menu being shown.
		controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.edit));
		View bea = row(0);
		assertEquals(View.VISIBLE, bea.findViewById(R.id.view_btn).getVisibility());
		// Deleting reloads the list, leaving only Anna at position 0.
		bea.findViewById(R.id.view_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Anna" + app.getString(R.string.chan), ((TextView) row(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void menuOpensSettingsAndReturnGoesToTheTitle() {
		controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.seting));
		assertEquals(DressUpSetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		controller.get().findViewById(R.id.returnBtn).performClick();
		assertEquals(TitleViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPositionInTypeGivesTheItemsIndexOrItsDefaults() {
		DollListActivity activity = controller.get();
		// The item lists are loaded explicitly before the lookups below.
		activity.loadItemLists();
		// Item 2 of type 1 sits at index 1; an unknown id 99 in type 8 gives 0, a negative id such
		// as -5 comes back unchanged, and type 9 gives -1 for item 1.
		assertEquals(1, activity.findPositionInType(1, 2));
		assertEquals(0, activity.findPositionInType(8, 99));
		assertEquals(-5, activity.findPositionInType(3, -5));
		assertEquals(-1, activity.findPositionInType(9, 1));
	}
}
