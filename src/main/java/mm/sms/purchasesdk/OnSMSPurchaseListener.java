package mm.sms.purchasesdk;

import java.util.HashMap;

/**
 * Receives the results of smsInit and smsOrder. A paid order's info carries "Paycode" and
 * "TradeID".
 */
public interface OnSMSPurchaseListener {

	/**
	 * A code of 1000 means the start succeeded.
	 */
	void onInitFinish(int code);

	/**
	 * The info is empty when the order was not paid.
	 */
	void onBillingFinish(int code, HashMap info);
}
