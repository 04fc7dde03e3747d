package mm.sms.purchasesdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mm.sms.purchasesdk.auth.MessageDispatcher;

/**
 * Receives the order SMS's sent status, as its result code, and hands it to MessageDispatcher.
 */
public class SMSReceiver extends BroadcastReceiver {

	/**
	 * Has to match the intent that MessageDispatcher.dispatch sends with the SMS.
	 */
	public static final String ACTION_SENT = "mm.sms.purchasesdk.SMS_SENT";

	/** True while an order SMS waits for its sent status. */
	public static boolean sending = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The result code is the send status. Only Activity.RESULT_OK counts as sent.
		MessageDispatcher.onSent(getResultCode());
	}
}
