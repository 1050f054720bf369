/* Stand-in for the promotion ad SDK: launches nothing. */
package ad.promo.sdk.core.api;

import android.app.Activity;

public class PromotionLauncher {

	public static void launch(Activity activity, String promotionId) {
	}
}
