package mm.sms.purchasesdk.sms;

/**
 * Whether the current billing has finished.
 */
public final class BillingStatus {

	/**
	 * Starts as true, meaning no billing is open.
	 */
	private static boolean finished = true;

	public static void setFinished(boolean input) {
		finished = input;
	}
}
