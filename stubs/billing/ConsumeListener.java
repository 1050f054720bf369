/* Stand-in for the in-app billing service: called when an inventory query ends (the name is the app's). */
package billing;

public interface ConsumeListener {

	void onQueryInventoryFinished(OperationResult result, Inventory inventory);
}
