/* Stand-in for the in-app billing service: SKU details and the purchases not yet consumed. */
package billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, ItemDetails> details = new HashMap<String, ItemDetails>();
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public void addSkuDetails(String sku, ItemDetails itemDetails) {
		details.put(sku, itemDetails);
	}

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public ItemDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
