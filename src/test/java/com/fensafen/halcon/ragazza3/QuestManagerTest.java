/*
 * Tests QuestManager, taken from getInstance, whose paging position and selection persist between
 * calls, so setUp reloads from the database and pages back to the start. Titles and texts are
 * checked against string resources. Quest 1 is then settled against the seed outfit's TOTAL, which
 * works out to 3080, checking the rank, points and lira returned and the rows written to
 * shop_point_info and quest_data.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;
import com.raldaro.QuestManager;
import com.raldaro.Rank;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quests: paging over the quest table, their texts, and settling a quest with the outfit worn now.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestManagerTest {

	/** Quest 1's points of the seed outfit (items 1, 3, 5 and 15), times 1.1. */
	private static final int TOTAL = (int) Math.ceil(2800 * 1.1f);

	private Application app;

	private QuestManager quests;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		quests = QuestManager.getInstance(app);
		quests.reloadQuests(app);
		// The body is empty: each previousPage call moves one page back until it returns null,
		// which leaves the manager on its first page whatever an earlier test left.
		while (quests.previousPage(app) != null) {
		}
	}

	/**
	 * Returns the first row of the query as ints, one per column; the query must yield a row.
	 */
	private int[] read(String sql) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int[] row = new int[c.getColumnCount()];
		for (int i = 0; i < row.length; i++) row[i] = c.getInt(i);
		c.close();
		db.close();
		return row;
	}

	@Test
	public void pagesThroughTheQuestsWithTheirTexts() {
		String[] first = quests.startPaging(app);
		assertEquals(5, first.length);
		assertEquals(app.getString(R.string.SITUATION_TITLE_001), first[0]);
		assertArrayEquals(new boolean[5], quests.getClearedFlags());
		assertTrue(quests.hasNextPage());

		assertArrayEquals(new String[] {app.getString(R.string.SITUATION_TITLE_006)}, quests.nextPage(app));
		// Page two holds only quest 6, and asking past the last page gives null rather than an
		// empty array.
		assertNull(quests.nextPage(app));
		// The index counts within the current page, so index 0 here is quest 6.
		quests.selectIndex(0);
		assertEquals(app.getString(R.string.SITUATION_WHEN_006), quests.getSelectedWhen(app));
		assertEquals(app.getString(R.string.SITUATION_PLAY_006), quests.getSelectedPlay(app));
		assertEquals(5, quests.previousPage(app).length);
		assertFalse(quests.hasPreviousPage());
	}

	@Test
	public void settlingWritesRankPointsAndLira() {
		quests.startPaging(app);
		quests.selectIndex(0);
		// With the seed maxima the seed outfit ranks C; a first C clear adds 5000 lira to the seed
		// 5000 and TOTAL + 300 = 3380 experience, and counts one C clear.
		assertEquals(0, quests.settleQuest(app));
		assertEquals(Rank.C_RANK, quests.getRank());
		assertArrayEquals(new int[] {5000 + 5000, TOTAL + 300}, read("select shop_point, ex_point from shop_point_info"));
		assertArrayEquals(new int[] {0, 0, 0, 1, 0}, read("select s_clear_cnt, a_clear_cnt, b_clear_cnt, c_clear_cnt, d_clear_cnt from quest_data where quest_id = 1"));
	}

	/** Sets quest 1's maxima, settles it the given times, and gives rank, rewarded, points and lira of each. */
	private String settle(int times, int s, int a, int b, int c, int d) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL("update quest_data set s_max_point = ?, a_max_point = ?, b_max_point = ?, c_max_point = ?, d_max_point = ?, "
				+ "s_clear_cnt = 0, a_clear_cnt = 0, b_clear_cnt = 0, c_clear_cnt = 0, d_clear_cnt = 0 where quest_id = 1",
				new Object[] {s, a, b, c, d});
		db.close();
		// The manager must reload after the table changes, then page and select again before
		// settling.
		quests.reloadQuests(app);
		quests.startPaging(app);
		quests.selectIndex(0);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < times; i++) {
			quests.settleQuest(app);
			result.append(quests.getRank()).append(' ').append(quests.isRewarded()).append(' ')
					.append(quests.getPoint()).append(' ').append(quests.getShopPoint()).append(i < times - 1 ? " / " : "");
		}
		return result.toString();
	}

	@Test
	public void rankBoundsAndFirstOrRepeatClears() {
		// With t = 3080, an s max equal to t gives a rewarded S clear worth 3t + 10000 = 19240
		// points and 100000 lira; an s max one above gives an unrewarded S worth 2t + 5000 = 14240
		// points and 50000 lira.
		int t = TOTAL;
		assertEquals("S_RANK true " + (t * 3 + 10000) + " 100000", settle(1, t, t - 1, t - 2, t - 3, t - 4));
		assertEquals("S_RANK false " + (t * 2 + 5000) + " 50000", settle(1, t + 1, t - 1, t - 2, t - 3, t - 4));
		// A first A clear gives ceil(3080 × 1.5) + 3000 = 7620 points and 30000 lira, and the
		// repeat gives 3380 points and no lira.
		assertEquals("A_RANK false " + ((int) Math.ceil(t * 1.5) + 3000) + " 30000 / A_RANK false " + (t + 300) + " 0",
				settle(2, t + 2, t, t - 1, t - 2, t - 3));
		assertEquals("B_RANK false " + (t + 1000) + " 10000 / B_RANK false " + (t + 100) + " 0",
				settle(2, t + 3, t + 2, t, t - 1, t - 2));
		// Repeat C and D clears fall to 50 plus t divided by 100 or by 200 in integer division: 80
		// and 65.
		assertEquals("C_RANK false " + (t + 300) + " 5000 / C_RANK false " + (50 + t / 100) + " 0",
				settle(2, t + 4, t + 3, t + 2, t, t - 1));
		assertEquals("D_RANK false " + (t + 300) + " 0 / D_RANK false " + (50 + t / 200) + " 0",
				settle(2, t + 5, t + 4, t + 3, t + 2, t));
	}

	/** A repeat S clear adds nothing, though another quest's first A clear was settled in between. */
	@Test
	public void repeatSClearAfterAnotherQuestAddsNothing() {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		// These maxima make quest 2's first settle an A clear, which pays 30000 lira.
		db.execSQL("update quest_data set s_max_point = 1000000, a_max_point = 999999, b_max_point = -1 where quest_id = 2");
		db.close();
		// Quest 1 gets its first, rewarded S clear here, so settling it again below is a repeat.
		settle(1, TOTAL, TOTAL - 1, TOTAL - 2, TOTAL - 3, TOTAL - 4);
		quests.selectIndex(1);
		quests.settleQuest(app);
		assertEquals(30000, quests.getShopPoint());

		int[] before = read("select shop_point, ex_point from shop_point_info");
		quests.selectIndex(0);
		quests.settleQuest(app);
		assertEquals("S_RANK 0 0", quests.getRank() + " " + quests.getPoint() + " " + quests.getShopPoint());
		assertArrayEquals(before, read("select shop_point, ex_point from shop_point_info"));
	}
}
