/*
 * Drives InterpretActivity under Robolectric and reads each Intent it starts back from the
 * application shadow. One test matches link buttons to their string resources and checks the page
 * that depends on the locale. The other seeds the music row and starts BGM, then checks what
 * showing and closing the screen does to the player and to the system touch-sound setting.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.database.ContactsDbHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The help screen: its link buttons, its close button and the sounds while it is in front. */
@RunWith(RobolectricTestRunner.class)
public class InterpretActivityTest {

	private MusicApplication app;
	/**
	 * Captured at construction, before any test changes the default, so tearDown can put it back
	 * for later tests.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = (MusicApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	/**
	 * Clicks the button and pops the next started Intent from the shadow application's queue; a
	 * button that starts nothing leaves null there, and getAction then throws.
	 */
	private Uri pageOf(Activity help, int button) {
		help.findViewById(button).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		return page.getData();
	}

	@Test
	public void eachLinkButtonOpensItsPage() {
		Activity help = Robolectric.buildActivity(InterpretActivity.class).setup().get();
		// buttons[i] must open the URI of links[i], so the two arrays are matched by position
		// only.
		int[] buttons = {R.id.linkButton1, R.id.linkButton2, R.id.linkButton3, R.id.linkButton5, R.id.linkButton6, R.id.linkButton7};
		int[] links = {R.string.manual_link1, R.string.manual_link2, R.string.manual_link3, R.string.manual_link5, R.string.manual_link6, R.string.manual_link7};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(Uri.parse(app.getString(links[i])), pageOf(help, buttons[i]));
		}
		for (int button : new int[] {R.id.linkButton8, R.id.linkButton9, R.id.linkButton10, R.id.linkButton12}) {
			// Only the scheme is checked here, and the prefix test accepts https as well as http.
			assertTrue(pageOf(help, button).getScheme().startsWith("http"));
		}
		// linkButton14 picks its page by the default locale: Japan gives index.html and US gives
		// index_en.html.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("index.html", pageOf(help, R.id.linkButton14).getLastPathSegment());
		Locale.setDefault(Locale.US);
		assertEquals("index_en.html", pageOf(help, R.id.linkButton14).getLastPathSegment());
	}

	@Test
	public void whileShownBgmIsPausedAndTouchSoundsMutedUntilClosed() {
		new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase()
				.execSQL("insert into musiccontroller values ('1','1')");
		app.resumeBgm();
		MediaPlayer bgm = ((MediaPlayer[]) ReflectionHelpers.getField(app, "bgmPlayers"))[MusicApplication.BGM_KISEKAE];
		assertTrue(bgm.isPlaying());
		// Touch sounds start at 1, so the 0 written while the screen is shown and the 1 restored
		// after destroy can both be seen.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);

		ActivityController<InterpretActivity> help = Robolectric.buildActivity(InterpretActivity.class).setup();
		assertFalse(bgm.isPlaying());
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));

		help.get().findViewById(R.id.returnExplainBtn).performClick();
		assertTrue(help.get().isFinishing());
		// The close button only marks the activity as finishing, so the full pause, stop and
		// destroy pass is run before the restored setting is read.
		help.pause().stop().destroy();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1));
	}
}
