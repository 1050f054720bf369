/* Stand-in for the in-app billing service: called when a purchase flow ends. */
package billing;

public interface PurchaseListener {

	void onPurchaseFinished(OperationResult result, Purchase purchase);
}
