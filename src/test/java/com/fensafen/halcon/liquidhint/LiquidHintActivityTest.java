/*
 * Drives LiquidHintActivity under Robolectric, starting it with a pattern and a time in seconds.
 * It checks which picture shows, how the two closing halves move, the countdown text, the pause
 * and resume broadcasts and the water tool colour. Each test builds its own activity through hint,
 * after setUp has prepared the host. Time moves only when a test idles the main looper, so
 * animations and the countdown advance exactly as far as each step asks.
 */
package com.fensafen.halcon.liquidhint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensafen.halcon.ragazza3.Host;
import com.fensafen.halcon.ragazza3.R;
import com.google.fpl.liquidfunpaint.tool.Tool;
import com.google.fpl.liquidfunpaint.tool.ToolType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The timed liquid hint screen, started with PATTERN and TIME extras. */
@RunWith(RobolectricTestRunner.class)
public class LiquidHintActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The extras use the full package-qualified keys; setup runs create, start and resume, so the
	 * screen is already showing when the controller is returned.
	 */
	private ActivityController<LiquidHintActivity> hint(int pattern, int seconds) {
		Intent intent = new Intent(app, LiquidHintActivity.class)
				.putExtra("com.fensafen.halcon.liquidhint.PATTERN", pattern)
				.putExtra("com.fensafen.halcon.liquidhint.TIME", seconds);
		return Robolectric.buildActivity(LiquidHintActivity.class, intent).setup();
	}

	/**
	 * Reads back the resource id the image's drawable was created from, so tests compare ids
	 * instead of bitmaps.
	 */
	private static int imageOf(LiquidHintActivity hint, int id) {
		return shadowOf(((ImageView) hint.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void patternOneShowsTheFingerTwoTheDropperOthersFinish() {
		LiquidHintActivity finger = hint(1, 90).get();
		assertEquals(DrawableIds.hint_finger, imageOf(finger, ViewIds.scratch));
		assertEquals(View.INVISIBLE, finger.findViewById(ViewIds.dropper).getVisibility());
		assertFalse(finger.isFinishing());

		LiquidHintActivity dropper = hint(2, 90).get();
		assertEquals(DrawableIds.hint_spuit, imageOf(dropper, ViewIds.dropper));
		assertEquals(View.INVISIBLE, dropper.findViewById(ViewIds.scratch).getVisibility());

		// Any other pattern, here 3, leaves the activity finishing straight away.
		assertTrue(hint(3, 90).get().isFinishing());
	}

	@Test
	public void startOpensTheHalvesAndTimeUpClosesThemAndTheScreen() {
		LiquidHintActivity hint = hint(1, 90).get();
		TextView timer = hint.findViewById(ViewIds.timer);
		View start = hint.findViewById(ViewIds.start);
		View left = hint.findViewById(ViewIds.close_left);
		View right = hint.findViewById(ViewIds.close_right);
		// Each closing half is half the screen wide: opening moves the left one to -half and the
		// right one to 2*half, off both edges, and time-up brings them back to 0 and half.
		int half = LiquidHintActivity.getScreenWidth(hint) / 2;
		// 90 seconds is shown as one minute and thirty seconds, 01:30.
		assertEquals("01:30", timer.getText().toString());
		assertNotEquals(View.VISIBLE, start.getVisibility());

		// The start button is not visible at first and is expected to be visible once 200 ms have
		// run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(-half, left.getX(), 0.5f);
		assertEquals(2 * half, right.getX(), 0.5f);
		assertNotEquals("01:30", timer.getText().toString());

		// Idling the full 90 seconds on top of the 1.5 s already run brings the countdown to zero.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals("00:00", timer.getText().toString());
		// The sound pool is a static field of SoundManager, read by reflection to check that the
		// time-up sound was played.
		SoundPool sounds = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(RawIds.timeup));
		assertEquals(0, left.getX(), 0.5f);
		assertEquals(half, right.getX(), 0.5f);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of the time-up dialog closes the screen; idling runs the posted work
		// before isFinishing is checked.
		shadowOf(getMainLooper()).idle();
		assertTrue(hint.isFinishing());
	}

	@Test
	public void resumeAndPauseAreBroadcastButANonViewStartSkipsTheNextPause() {
		// Collects every action the activity broadcasts locally, in the order it is sent.
		List<String> sent = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(LiquidHintActivity.INTENT_ACTION_RESUME);
		filter.addAction(LiquidHintActivity.INTENT_ACTION_PAUSE);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getAction());
			}
		}, filter);

		ActivityController<LiquidHintActivity> hint = hint(1, 90);
		// A non-view intent is started before this pause, so the pause sends nothing, while the
		// resume after it is still broadcast.
		hint.get().startActivity(new Intent(Intent.ACTION_SEND));
		hint.pause().resume();
		// A view intent before the next pause lets that pause be broadcast, giving resume from
		// setup, resume after the skipped pause, then pause.
		hint.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example/")));
		hint.pause();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList(LiquidHintActivity.INTENT_ACTION_RESUME, LiquidHintActivity.INTENT_ACTION_RESUME,
				LiquidHintActivity.INTENT_ACTION_PAUSE), sent);
	}

	@Test
	public void countdownTextIsMinutesAndSecondsWithMinutesNotCapped() {
		LiquidHintActivity hint = hint(1, 90).get();
		// 6,005,999 ms left is 6005 whole seconds, that is 100 minutes and 5 seconds; the minutes
		// keep all their digits and the extra 999 ms is dropped.
		hint.countdownTimer.onTick(6_005_999);
		assertEquals("100:05", ((TextView) hint.findViewById(ViewIds.timer)).getText().toString());
	}

	@Test
	public void waterToolGetsTheColourResourceWithRedAndBlueSwapped() {
		hint(1, 90);
		// The expected value keeps alpha and green and swaps red and blue: a colour with red 0x10
		// and blue 0x80 is expected with red 0x80 and blue 0x10.
		int colour = app.getColor(R.color.water_color);
		assertEquals(Color.argb(Color.alpha(colour), Color.blue(colour), Color.green(colour), Color.red(colour)),
				(int) ReflectionHelpers.getField(Tool.getTool(ToolType.WATER), "color"));
	}
}
