/* Stand-in for the Google Analytics SDK: records nothing, sends nothing. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private final Logger logger = new Logger();

	public static GoogleAnalytics getInstance(Context context) {
		// New each call, unlike the SDK's singleton.
		return new GoogleAnalytics();
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
