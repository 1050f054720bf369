package com.fensafen.halcon.ragazza3;

class PurchaseInitRunnable implements Runnable
{
	final PurchaseActivity activity;

	PurchaseInitRunnable(PurchaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The view switches to state 1 first. The inventory is then reset before a new billing
		// session replaces pendingItems.
		activity.setViewState(1);
		activity.inventoryHelper.reset();
		activity.pendingItems = activity.billingHelper.createSession();
	}
}
