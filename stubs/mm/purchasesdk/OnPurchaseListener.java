package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM billing SDK's listener (the SDK can't be had here): the answers that
 * Purchase gives.
 */
public interface OnPurchaseListener {
	public void onInitFinish(int code);

	public void onBillingFinish(int code, HashMap params);

	public void onQueryFinish(int code, HashMap params);

	public void onUnsubscribeFinish(int code);
}
