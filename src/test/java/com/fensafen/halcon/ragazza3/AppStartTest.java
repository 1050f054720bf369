/*
 * Runs the app's start path under Robolectric from the manifest's launch intent: the logo screen,
 * then the ads screen, then the title. Each screen's class name and visible texts are printed to
 * standard output. The logo screen hands over from a loading thread, so nextStarted polls for the
 * intent it starts, while the ads button starts the title at once and is read straight away. Each
 * next screen is built from the intent the previous one started.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldaro.ItemStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (the README's start command): the app runs from its manifest, from the launcher
 * through the logo and ads screens to the title, printing each screen and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void startsFromTheLauncherThroughLogoAndAdsToTheTitle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<CompanyLogoActivity> logo = Robolectric.buildActivity(CompanyLogoActivity.class, launch).setup();
		// Window focus is given explicitly; after it the logo's frame animation is expected to be
		// running.
		logo.windowFocusChanged(true);
		assertTrue(((AnimationDrawable) logo.get().findViewById(R.id.MainDisp).getBackground()).isRunning());
		print(logo.get());

		Intent next = nextStarted(app);
		assertEquals(AdsActivity.class.getName(), next.getComponent().getClassName());
		// By the time the ads screen is started, the item store already holds two items of type 1.
		assertEquals(2, ItemStore.getInstance(app).getItems(1).size());
		Activity ads = Robolectric.buildActivity(AdsActivity.class, next).setup().get();
		print(ads);

		ads.findViewById(R.id.button_ragazza13).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(TitleViewActivity.class.getName(), next.getComponent().getClassName());
		Activity title = Robolectric.buildActivity(TitleViewActivity.class, next).setup().get();
		print(title);
		assertEquals(View.VISIBLE, title.findViewById(R.id.fromNewBtn).getVisibility());
	}

	/** Waits for the logo's loading thread to open the next screen. */
	static Intent nextStarted(Application app) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds, before giving up.
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no screen was started");
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Returns at any view that is not VISIBLE, so the children of hidden or gone groups are
		// never printed either.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty text views are skipped; nonempty ones are printed indented by three spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
