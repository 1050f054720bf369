/*
 * Stand-in for the in-app billing service. It answers at once and unpaid: a purchase flow ends
 * with -1005 (user cancelled) unless a test has called allowNextPurchase for that SKU.
 */
package billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingHelper {

	/**
	 * Prices are fixed here, whereas the billing service reports the prices set in the store. An
	 * SKU not in this map gets no details.
	 */
	private static final Map<String, String> prices = new HashMap<String, String>();
	static {
		prices.put("ragazza3_item0001", "¥100");
		prices.put("ragazza3_item0002", "¥200");
		prices.put("ragazza3_item0003", "¥300");
		prices.put("ragazza3_item0004", "¥500");
		prices.put("ragazza3_item0005", "¥1,000");
		prices.put("ragazza3_item0006", "¥2,000");
		prices.put("ragazza3_item0007", "¥3,000");
		prices.put("ragazza3_item0008", "¥5,000");
	}

	private static final Set<String> allowed = new HashSet<String>();

	/**
	 * For tests only: the next purchase flow of the SKU succeeds.
	 */
	public static void allowNextPurchase(String sku) {
		allowed.add(sku);
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new OperationResult(0, "Setup successful."));
	}

	/**
	 * Lists the details of the known SKUs asked for; no purchase is waiting to be consumed.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, ConsumeListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : skus) {
			if (querySkuDetails && prices.containsKey(sku)) inventory.addSkuDetails(sku, new ItemDetails(prices.get(sku)));
		}
		listener.onQueryInventoryFinished(new OperationResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String developerPayload) {
		if (allowed.remove(sku)) {
			listener.onPurchaseFinished(new OperationResult(0, "Success"), new Purchase(sku, developerPayload));
		} else {
			listener.onPurchaseFinished(new OperationResult(-1005, "User cancelled."), null);
		}
	}

	public void consumeAsync(Purchase purchase, InventoryListener listener) {
		listener.onConsumeFinished(purchase, new OperationResult(0, "Successful consume of sku " + purchase.getSku()));
	}

	public void dispose() {
	}
}
