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
		// The view switches to STATE_PAYING first. The inventory is then reset before a new
		// billing session replaces pendingItems.
		activity.setViewState(PurchaseActivity.STATE_PAYING);
		activity.inventoryHelper.reset();
		activity.pendingItems = activity.billingHelper.createSession();
	}
}
