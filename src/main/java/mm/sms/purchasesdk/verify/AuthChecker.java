package mm.sms.purchasesdk.verify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.AuthRequest;
import mm.sms.purchasesdk.device.BillingConfig;

/**
 * Checks an order's paycode against the price list of mmiap.xml: comma-separated "paycode:yuan"
 * entries in its PayCodePrice element.
 */
public final class AuthChecker {

	/**
	 * Reads only the first PayCodePrice element, and only if its text contains no '<'.
	 */
	private static final Pattern PRICE_LIST = Pattern.compile("<PayCodePrice>([^<]*)</PayCodePrice>");

	private static String payCodePrice;

	/** Keeps and returns the config's price list, or null when it has none. */
	public static String getPayCodePrice(String config) {
		Matcher matcher = PRICE_LIST.matcher(config);
		payCodePrice = matcher.find() ? matcher.group(1).trim() : null;
		return payCodePrice;
	}

	/**
	 * True when the order's paycode has a price, and fills the request; otherwise the status is
	 * PAYCODE_NOT_FOUND.
	 */
	public static boolean checkAuth(AuthRequest request) {
		String paycode = BillingConfig.getPaycode();
		// With no price list, every paycode is refused.
		if (payCodePrice != null) {
			// For example, "300000000007:2" gives that paycode the price 2. An entry without
			// exactly one ':' is skipped.
			for (String entry : payCodePrice.split(",")) {
				String[] pair = entry.split(":");
				if (pair.length == 2 && pair[0].trim().equals(paycode)) {
					request.paycode = paycode;
					request.price = pair[1].trim();
					request.tradeId = BillingConfig.getOrderInfo();
					return true;
				}
			}
		}
		// The status is set only when the paycode is refused.
		PurchaseCode.setStatusCode(PurchaseCode.PAYCODE_NOT_FOUND);
		return false;
	}
}
