/* Stand-in for the in-app billing service: the store's details of a SKU. */
package billing;

public class ItemDetails {

	private final String price;

	public ItemDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
