/*
 * Delivers push messages to GCMIntentService through a Robolectric intent-service controller and
 * checks notification 1. The message is split on %: field 0 is a title put after the app name,
 * field 1 is skipped, field 2 names a string resource and field 3 is its format argument. Empty or
 * short messages and unknown names post nothing.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages "title%x%name%arg…" shown as notification 1. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** Delivers one push as GCM does and returns notification 1, or null. */
	private Notification push(String message) {
		// An intent with the RECEIVE action and a message extra; create, handleIntent and destroy
		// run the whole service lifecycle in one pass.
		Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		Robolectric.buildIntentService(GCMIntentService.class, received).create().handleIntent().destroy();
		// Returns null when the service posted nothing under id 1.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void messageBecomesNotificationWithAppNameTitleAndFormattedString() {
		Notification shown = push("Sale%x%purchased_points%500");
		assertEquals(app.getString(R.string.app_name) + " Sale", shadowOf(shown).getContentTitle().toString());
		assertEquals(app.getString(R.string.purchased_points, "500"), shadowOf(shown).getContentText().toString());
	}

	@Test
	public void emptyShortOrUnknownMessagesShowNothing() {
		// Nothing is shown for an empty message, for one with only two fields, or for a resource
		// name that does not exist.
		assertNull(push(""));
		assertNull(push("Sale%x"));
		assertNull(push("Sale%x%no_such_string%500"));
	}

	@Test
	public void fieldOneIsSkippedAndAnEmptyTitleLeavesTheAppName() {
		// Field 1 names no string but is ignored; the empty title leaves just the app name, and
		// field 4, here 8, does not appear in the text.
		Notification shown = push("%no_such_string%purchased_points%7%8");
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
		assertEquals(app.getString(R.string.purchased_points, "7"), shadowOf(shown).getContentText().toString());
	}
}
