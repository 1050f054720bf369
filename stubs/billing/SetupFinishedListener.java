/* Stand-in for the in-app billing service: called when the billing setup ends. */
package billing;

public interface SetupFinishedListener {

	void onSetupFinished(OperationResult result);
}
