/*
 * Handles billing client connection callbacks on BillingManager's shared static billingClient.
 * After a successful setup it fetches the billing config and then, if due, the purchases. After a
 * disconnect or failed setup it reconnects at most once, because the replacement listener is built
 * with retryOnFailure false.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class BillingSetupListener implements BillingClientStateListener {

	public final boolean retryOnFailure;

	public BillingSetupListener(boolean retryOnFailure) {
		this.retryOnFailure = retryOnFailure;
	}

	@Override
	public final void onBillingServiceDisconnected() {
		// Reconnect once; the new listener does not retry again
		if (retryOnFailure) {
			BillingClient client = BillingManager.billingClient;
			if (client != null) {
				client.startConnection(new BillingSetupListener(false));
			}
		}
	}

	@Override
	public final void onBillingSetupFinished(BillingResult result) {
		// Response code 0 is the billing library's OK code; any other code takes the single-retry
		// branch.
		if (result.getResponseCode() == 0) {
			BillingManager.fetchBillingConfig(BillingManager.billingClient);
			BillingManager.fetchPurchasesIfDue();
		} else if (retryOnFailure) {
			BillingClient client = BillingManager.billingClient;
			if (client != null) {
				client.startConnection(new BillingSetupListener(false));
			}
		}
	}
}
