/*
 * Each test runs Host.setUp and then builds a fresh TitleViewActivity. It checks either the
 * database rows and preferences that launch leaves or the intent that a button click starts. query
 * turns a result set into text, so whole tables can be compared as strings.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.database.ContactsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The title: database preparation, the first launch's registration with the game server, and
 * where its buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleViewActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Joins each row's columns with commas and ends each row with ';', so two rows of one column
	 * give "a;b;". A null column appears as null.
	 */
	private String query(String sql) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) rows.append(i == 0 ? "" : ",").append(c.getString(i));
			rows.append(';');
		}
		c.close();
		return rows.toString();
	}

	@Test
	public void firstLaunchRegistersTheDeviceAndLaterStartsKeepTheData() {
		// The first launch creates the user row, with an 8-digit id and a 4-digit password, and
		// marks the device as registered.
		Robolectric.buildActivity(TitleViewActivity.class).setup();
		String user = query("select _userId, passWord from exclusive");
		assertTrue(user, user.matches("\\d{8},\\d{4};"));
		assertEquals("0;", query("select MemberFlag from shop_point_info"));
		assertEquals("1;", query("select musicstatus from musiccontroller"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(BaseActivity.deviceRegisteredKey, false));

		// A second launch must reuse the saved user and add no rows: one music row, six quests and
		// one contact.
		Robolectric.buildActivity(TitleViewActivity.class).setup();
		assertEquals(user, query("select _userId, passWord from exclusive"));
		assertEquals("1;", query("select count(*) from musiccontroller"));
		assertEquals("6;", query("select count(*) from quest_data"));
		assertEquals("1;", query("select count(*) from contacts"));
	}

	private Intent click(int buttonId) {
		// A fresh title on each call, so a test can change preferences between clicks.
		Activity title = Robolectric.buildActivity(TitleViewActivity.class).setup().get();
		title.findViewById(buttonId).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void newGoesToTheStartScreenFirstThenToDressUp() {
		assertEquals(StartViewActivity.class.getName(), click(R.id.fromNewBtn).getComponent().getClassName());

		// Once userEntryKey is set, the new button skips the start screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(BaseActivity.userEntryKey, true).commit();
		Intent next = click(R.id.fromNewBtn);
		assertEquals(DressUpActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("NewPeopleFlg", false));
	}

	@Test
	public void continueOpensTheDollList() {
		assertEquals(DollListActivity.class.getName(), click(R.id.goonBtn).getComponent().getClassName());
	}

	@Test
	public void webLinkCarriesTheSavedIdAndPassword() {
		// The title is built before the password changes, so the link must read the password at
		// click time.
		Activity title = Robolectric.buildActivity(TitleViewActivity.class).setup().get();
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		// A password with & and spaces checks the encoding: & becomes %26 and a space becomes %20,
		// giving 43%262%201.
		db.execSQL("update exclusive set passWord = '43&2 1'");
		db.close();
		title.findViewById(R.id.openUrl).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		// The id is read back from the table, with query's row end ';' removed.
		String user = query("select _userId from exclusive").replace(";", "");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://studio.example/ragazza3/login/login.php?MODE=LOGIN&USERID=" + user + "&PASSWORD=43%262%201",
				page.getDataString());
	}
}
