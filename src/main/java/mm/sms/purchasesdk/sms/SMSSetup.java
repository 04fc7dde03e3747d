package mm.sms.purchasesdk.sms;

import mm.sms.purchasesdk.device.BillingConfig;

/**
 * Builds the order SMS: paycode, TradeID, program id, channel, service code, app id and the
 * order's user data, joined by '#' and encrypted with the app key.
 */
public final class SMSSetup {

	/** The SMS's text, or null when the encryption refused it. */
	public String build() {
		String userData = BillingConfig.getUserData();
		// Always seven fields. With no user data the text ends in '#'.
		String content = BillingConfig.getPaycode() + "#" + BillingConfig.getOrderInfo() + "#"
				+ BillingConfig.getProgramId() + "#" + BillingConfig.getMerchantCode() + "#"
				+ BillingConfig.getServiceCode() + "#" + BillingConfig.getAppId() + "#" + (userData == null ? "" : userData);
		return BillingConfig.encryptContent(BillingConfig.getAppKey(), content);
	}
}
