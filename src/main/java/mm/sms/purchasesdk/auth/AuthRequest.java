package mm.sms.purchasesdk.auth;

/**
 * What the confirm view shows for one order. Filled by AuthChecker.checkAuth.
 */
public final class AuthRequest {
	/**
	 * Only filled when checkAuth returns true. The price is in yuan.
	 */
	public String paycode;
	public String price;
	public String tradeId;
}
