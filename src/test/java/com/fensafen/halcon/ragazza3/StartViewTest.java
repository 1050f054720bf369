/*
 * Follows a new player from the new button of TitleViewActivity through StartViewActivity into
 * DressUpActivity. Each started intent is passed on to build the next screen. Host.setUp runs
 * first, and userEntryKey is not yet set, which is what sends the title to the start screen.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartViewTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** New player: the title's "new" without userEntryKey opens the start screen, whose button sets
	 * the key and opens dress-up for a new doll. */
	@Test
	public void newPlayerGoesFromTitleThroughStartScreenToDressUp() {
		Application app = RuntimeEnvironment.getApplication();
		TitleViewActivity title = Robolectric.buildActivity(TitleViewActivity.class).setup().get();
		title.findViewById(R.id.fromNewBtn).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(StartViewActivity.class.getName(), next.getComponent().getClassName());

		// Built from the title's own intent, so the start screen gets exactly what the title sent.
		StartViewActivity start = Robolectric.buildActivity(StartViewActivity.class, next).setup().get();
		start.findViewById(R.id.startBtn).performClick();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(BaseActivity.userEntryKey, false));
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(DressUpActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("NewPeopleFlg", false));
		assertTrue(start.isFinishing());
		// Opening DressUpActivity from this intent checks that it can start with NewPeopleFlg set.
		Robolectric.buildActivity(DressUpActivity.class, next).setup();
	}
}
