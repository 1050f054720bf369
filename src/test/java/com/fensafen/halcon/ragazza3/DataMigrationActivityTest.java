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
	public void pageCarriesLanguageAndModelIdAndCloses() {
		String url = "https://game-studio.example/cgi-bin/RagazzA3/datashift/index.cgi?LANG=%s&MODELID=%s0S&APPVERSION=Free";
		assertEquals(String.format(url, "ja", Build.SERIAL), pageUrl(Locale.JAPAN));
		assertEquals(String.format(url, "en", Build.SERIAL), pageUrl(Locale.US));

		DataMigrationActivity page = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
		page.findViewById(R.id.closeButton).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void onlyTheServiceHostLoadsInside() {
		DataMigrationWebViewClient client = new DataMigrationWebViewClient(null);
		assertFalse(client.shouldOverrideUrlLoading(null, "https://service.example/cgi-bin/next.cgi"));
		assertTrue(client.shouldOverrideUrlLoading(null, "https://other.example/"));
		assertTrue(client.shouldOverrideUrlLoading(null, "about:blank"));
	}
}
