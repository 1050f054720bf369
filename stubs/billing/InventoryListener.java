/* Stand-in for the in-app billing service: called when a consumption ends (the name is the app's). */
package billing;

public interface InventoryListener {

	void onConsumeFinished(Purchase purchase, OperationResult result);
}
