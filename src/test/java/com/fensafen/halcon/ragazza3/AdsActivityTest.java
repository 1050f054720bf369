/*
 * Checks AdsActivity under Robolectric: whether the update-bonus badge shows, where its two
 * buttons lead and which store page the store button opens on a phone and on a tablet. The badge
 * follows update_bonus in the shop_point_info table of the personal_contacts database at version
 * 3, so the test changes that column and then builds a fresh activity to see the result. Started
 * activities are read back from the application shadow.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.database.ContactsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ads screen: the update-bonus badge, the way on to the title and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void badgeFollowsTheUpdateBonusAndBothButtonsOpenTheTitle() {
		Activity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		// With update_bonus as Host.setUp leaves it, the badge is gone.
		assertEquals(View.GONE, ads.findViewById(R.id.updateUserBonus).getVisibility());

		// Sets the flag on every row; the effect is checked on a newly built activity, not the one
		// already showing.
		new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase()
				.execSQL("update shop_point_info set update_bonus = 1");
		ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		assertEquals(View.VISIBLE, ads.findViewById(R.id.updateUserBonus).getVisibility());

		ads.findViewById(R.id.button_ragazza13).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TitleViewActivity.class.getName(), next.getComponent().getClassName());
		// The title is asked to start a new doll through the NewPeopleFlg extra, and the ads
		// screen finishes itself.
		assertTrue(next.getBooleanExtra("NewPeopleFlg", false));
		assertTrue(ads.isFinishing());

		// The bonus button leads on too.
		ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		ads.findViewById(R.id.updateUserBonus).performClick();
		assertEquals(TitleViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeLinkOpensTheDxPageOnAPhone() {
		assertEquals("https://play.google.com/store/apps/details?id=com.example.ragazza3_dx", storePage());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void storeLinkOpensTheTabletPageOnATablet() {
		assertEquals("https://play.google.com/store/apps/details?id=com.example.ragazza3_tablet", storePage());
	}

	/**
	 * Clicks the store button on a fresh screen and returns the data of the VIEW intent it
	 * started.
	 */
	private String storePage() {
		Activity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		ads.findViewById(R.id.button_ragazza13dx).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}
}
