/*
 * Drives the paid draw in FashinShrineActivity: confirming, paying in lira, waiting out the
 * animation, then checking the drawn item, its sounds and the background. The tests read and write
 * the database directly through ContactsDbHelper. setUp adds a user row and loads ItemStore before
 * any test opens the shrine, and a test's own database changes must come before open(). Every
 * click idles the main looper. The result of a draw appears only after the looper has been
 * advanced by getAnimationDuration().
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
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.database.ContactsDbHelper;
import com.raldaro.ItemStore;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShrineTest {

	private Application app;
	/**
	 * Set by open(); it is null until then, so click and background need open() first.
	 */
	private FashinShrineActivity shrine;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// The shrine draws for a registered user; the logo screen has loaded the items.
		sql("insert into exclusive values ('user1', '')");
		ItemStore.getInstance(app).load();
	}

	private void open() {
		shrine = Robolectric.buildActivity(FashinShrineActivity.class, new Intent(app, FashinShrineActivity.class))
				.setup().get();
	}

	private void sql(String statement) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
		db.execSQL(statement);
		db.close();
	}

	/**
	 * Returns column 0 of the first row as an int, so a query that gives no rows fails here.
	 */
	private int query(String sql) {
		SQLiteDatabase db = new ContactsDbHelper(app, "personal_contacts", null, 3).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		db.close();
		return value;
	}

	private void click(int id) {
		shrine.findViewById(id).performClick();
		// Idling runs the work the click posted to the main looper before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws: the confirm dialog's yes pays and starts the animation. */
	private void drawAndPay() {
		click(R.id.omikuji);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.try_gacha), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int background() {
		// The resource id Robolectric recorded for the background drawable of imageBack.
		return shadowOf(shrine.findViewById(R.id.imageBack).getBackground()).getCreatedFromResId();
	}

	/** A draw pays Constants.gachaPrice lira and animates (Back ignored), then shows the drawn
	 * item, owned with its draw counted; return resets the screen; too few lira then say no_lira. */
	@Test
	public void drawPaysAnimatesAndShowsItemThenNoLira() {
		open();
		drawAndPay();
		// The player starts with 5000 lira. pointView shows 500 afterwards, so these two asserts
		// together fix the cost of a draw at 4500.
		assertEquals(5000 - Constants.gachaPrice, query("select shop_point from shop_point_info"));
		assertTrue(((ImageView) shrine.findViewById(R.id.imageAnimation)).getDrawable() instanceof AnimationDrawable);
		// Both down and up are sent, because Back acts on its up event; the shrine must still not
		// be finishing.
		shrine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shrine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(shrine.isFinishing());

		// Advances the clock by exactly the animation length, which is enough for the result
		// screen to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shrine.getAnimationDuration()));
		assertEquals(View.VISIBLE, shrine.findViewById(R.id.gachaItem).getVisibility());
		// Exactly one item is owned with a draw count of 1, and the counts over all items sum to
		// 1, so a draw marks one item only.
		assertEquals(1, query("select count(*) from item_data where gatya_cnt = 1 and buy_flag = 1"));
		assertEquals(1, query("select sum(gatya_cnt) from item_data"));
		assertEquals("500", shrine.pointView.getText().toString());

		click(R.id.returnBtn);
		assertEquals(R.drawable.fashion_shrine_background, background());
		assertEquals(View.INVISIBLE, shrine.findViewById(R.id.returnBtn).getVisibility());
		// 500 lira is less than the 4500 that one draw costs, so the shrine refuses the draw.
		click(R.id.omikuji);
		assertEquals(app.getString(R.string.no_lira),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Ranks 1–2, 3–5 and 6–7 play gacha sounds A, B and C; the background is omikuji_result<rank>,
	 * omikuji_result_rare for rank 7. Draws until every rank has come up. */
	@Test
	public void soundAndBackgroundFollowTheRank() {
		// Enough lira for all of the up to 500 draws: 500 × 4500 = 2,250,000, which is below
		// 10,000,000.
		sql("update shop_point_info set shop_point = 10000000");
		open();
		// Both tables are indexed by rank 1 to 7, and index 0 is unused.
		int[] sounds = {0, R.raw.se_gacha_a, R.raw.se_gacha_a, R.raw.se_gacha_b, R.raw.se_gacha_b,
				R.raw.se_gacha_b, R.raw.se_gacha_c, R.raw.se_gacha_c};
		int[] backgrounds = {0, R.drawable.omikuji_result1, R.drawable.omikuji_result2,
				R.drawable.omikuji_result3, R.drawable.omikuji_result4, R.drawable.omikuji_result5,
				R.drawable.omikuji_result6, R.drawable.omikuji_result_rare};
		// The SoundPool is a field named soundPool on the application object, reached by
		// reflection.
		ShadowSoundPool soundPool = shadowOf(ReflectionHelpers.<SoundPool>getField(app, "soundPool"));
		int seen = 0;
		// seen sets bit 1 << rank for each rank drawn. 0xfe = 2 + 4 + … + 128, so it is reached
		// only when ranks 1 to 7 have all come up. The loop gives up after 500 draws, and the
		// final assert then fails.
		for (int n = 0; n < 500 && seen != 0xfe; n++) {
			// Clears the previous draw's sounds so that only this draw's sounds are checked.
			soundPool.clearPlayed();
			drawAndPay();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shrine.getAnimationDuration()));
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RagazzA3");
			// The rank is the number after gacha_category= in the newest RagazzA3 log line; for
			// example, gacha_category=3 gives 3.
			int rank = Integer.parseInt(logs.get(logs.size() - 1).msg.replace("gacha_category=", ""));
			seen |= 1 << rank;
			for (int sound : new int[] {R.raw.se_gacha_a, R.raw.se_gacha_b, R.raw.se_gacha_c}) {
				// Exactly the rank's sound was played, and neither of the other two.
				assertEquals(sound == sounds[rank], soundPool.wasResourcePlayed(sound));
			}
			assertEquals(backgrounds[rank], background());
			// Return resets the screen, so the next draw starts from the shrine's normal state.
			click(R.id.returnBtn);
		}
		assertEquals(0xfe, seen);
	}
}
