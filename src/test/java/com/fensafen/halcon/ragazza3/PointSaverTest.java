/*
 * Checks PointSaver's upload against StandInServer, which keeps each form it receives in
 * savedPoints under Build.SERIAL followed by "0S". A call with true as the second argument returns
 * 0 or -1 directly. The call with false returns at once, and its outcome shows only as
 * SAVE_ERROR_FLG in default shared preferences once pendingTask clears.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.database.ContactsDbHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.StandInServer;

/**
 * Point upload: the payload built from the database, the server's answer, and the flag the
 * asynchronous save leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PointSaverTest {

	private Application app;

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void uploadsPointsItemsAndQuestsInTheServersFormat() {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL("update item_data set gatya_cnt = 2 where item_id = 3");
		db.execSQL("update quest_data set s_clear_cnt = 1, b_clear_cnt = 4 where quest_id = 2");
		// shop_point keeps its seed value of 5000, which is what POINT carries; EXP and MEMBER
		// come from the two columns set here.
		db.execSQL("update shop_point_info set ex_point = 120, MemberFlag = '1'");
		db.close();

		assertEquals(0, PointSaver.getInstance().savePoints(app, true));
		Map<String, String> sent = server.savedPoints.get(Build.SERIAL + "0S");
		assertEquals("5000", sent.get("POINT"));
		assertEquals("120", sent.get("EXP"));
		assertEquals("1", sent.get("MEMBER"));
		// Items go out as id$count#, each followed by a #, so item 3 carries the gatya_cnt of 2
		// set above.
		assertEquals("1$0#3$2#5$0#15$0#", sent.get("ITEMLIST"));
		// Quests go out as id$s$a$b$c$d joined by # with none at the end, so quest 2 reads
		// 2$1$0$4$0$0 from s_clear_cnt 1 and b_clear_cnt 4.
		assertEquals("1$0$0$0$0$0#2$1$0$4$0$0#3$0$0$0$0$0#4$0$0$0$0$0#5$0$0$0$0$0#6$0$0$0$0$0", sent.get("QUEST"));

		// No quest rows: an empty list.
		db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL("delete from quest_data");
		db.close();
		assertEquals(0, PointSaver.getInstance().savePoints(app, true));
		assertEquals("", server.savedPoints.get(Build.SERIAL + "0S").get("QUEST"));
	}

	@Test
	public void asynchronousSaveFlagsAFailedUpload() throws Exception {
		assertEquals(0, saveInBackground());
		// The default is true, so a false here was written by the successful save.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SAVE_ERROR_FLG", true));

		server.https.removeContext(StandInServer.SAVE_POINT);
		try {
			assertEquals(0, saveInBackground());
			// The default is false here, so true can only come from the failed upload, even though
			// saveInBackground still returned 0.
			assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SAVE_ERROR_FLG", false));
			assertEquals(-1, PointSaver.getInstance().savePoints(app, true));
		} finally {
			server.https.createContext(StandInServer.SAVE_POINT, server::savePoint);
		}
	}

	/** Starts the asynchronous save and waits until its result has been delivered. */
	private int saveInBackground() throws InterruptedException {
		int result = PointSaver.getInstance().savePoints(app, false);
		// Polls up to 200 times 50 ms, about ten seconds, and idles the main looper each time so
		// the task's result is delivered and pendingTask cleared; if it never clears, the loop
		// simply ends.
		for (int i = 0; i < 200 && PointSaver.getInstance().pendingTask != null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}
}
