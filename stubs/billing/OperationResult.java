/* Stand-in for the in-app billing service: the result of a billing call; response 0 is success. */
package billing;

public class OperationResult {

	private final int response;
	private final String message;

	public OperationResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "OperationResult: " + message;
	}
}
