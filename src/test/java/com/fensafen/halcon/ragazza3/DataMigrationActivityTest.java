/*
 * Tests the data-transfer web page: the address DataMigrationActivity loads for the default
 * locale, the web view pausing and resuming with the activity, the close button, and which
 * addresses DataMigrationWebViewClient keeps inside the web view.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The data-transfer page: its address, the hosts it loads inside, its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	private String pageUrl(Locale locale) {
		// The default locale is shared by the whole JVM, so it is put back in finally even when
		// building the activity fails, leaving other tests unaffected.
		Locale before = Locale.getDefault();
		Locale.setDefault(locale);
		try {
			DataMigrationActivity page = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
			return shadowOf(page.webView).getLastLoadedUrl();
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void pageCarriesLanguageAndModelIdResumesAndCloses() {
		// Two placeholders: the language code, ja or en, then the device serial, which is followed
		// by a literal 0S.
		String url = "https://game-studio.example/cgi-bin/RagazzA3/datashift/index.cgi?LANG=%s&MODELID=%s0S&APPVERSION=Free";
		assertEquals(String.format(url, "ja", Build.SERIAL), pageUrl(Locale.JAPAN));
		assertEquals(String.format(url, "en", Build.SERIAL), pageUrl(Locale.US));

		ActivityController<DataMigrationActivity> controller = Robolectric.buildActivity(DataMigrationActivity.class).setup();
		DataMigrationActivity page = controller.get();
		// Leaving and coming back resumes the page.
		controller.pause().resume();
		assertTrue(shadowOf(page.webView).wasOnPauseCalled() && shadowOf(page.webView).wasOnResumeCalled());
		page.findViewById(R.id.closeButton).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void onlyTheServiceHostLoadsInside() {
		// The client is built with null and given a null web view, so only the address is
		// examined; false means the page loads inside, true means the client takes over the load.
		DataMigrationWebViewClient client = new DataMigrationWebViewClient(null);
		assertFalse(client.shouldOverrideUrlLoading(null, "https://service.example/cgi-bin/next.cgi"));
		assertTrue(client.shouldOverrideUrlLoading(null, "https://other.example/"));
		assertTrue(client.shouldOverrideUrlLoading(null, "about:blank"));
	}
}
