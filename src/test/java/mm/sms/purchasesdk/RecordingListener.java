/*
 * Keeps every init and billing code in arrival order, but only the info map of the latest billing,
 * which tests read after their last order.
 */
package mm.sms.purchasesdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A listener that keeps what the library reported. */
final class RecordingListener implements OnSMSPurchaseListener {

	final List<Integer> inits = new ArrayList<Integer>();
	final List<Integer> billings = new ArrayList<Integer>();
	HashMap info;

	@Override
	public void onInitFinish(int code) {
		inits.add(code);
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		billings.add(code);
		this.info = info;
	}
}
