/* Stand-in for the SO ADS SDK: shows no ads, every call does nothing. */
package a.a.a.a.a;

import android.content.Context;
import android.view.ViewGroup;

public class c {

	public static void c(Context context, String mediaId, String siteId, String spotId) {
	}

	public static void a(String spotId) {
	}

	public static void a(Context context, String spotId, ViewGroup container) {
	}

	public static void a() {
	}

	public static void c() {
	}

	public static void b() {
	}
}
