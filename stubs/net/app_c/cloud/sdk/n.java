/* Stand-in for the App_C push and ad SDK client: pushes nothing, shows no ads (its banner is an empty view). */
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.view.View;

public class n {

	public final Ads b;

	public n(Activity activity) {
		b = new Ads(activity);
	}

	public n a(v type) {
		return this;
	}

	public n a() {
		return this;
	}

	public void b() {
	}

	public static class Ads {
		private final Activity activity;

		Ads(Activity activity) {
			this.activity = activity;
		}

		public View d() {
			return new View(activity);
		}

		public void a() {
		}

		public void c() {
		}
	}
}
