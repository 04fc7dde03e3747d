/*
 * Sends one order SMS and answers the waiting message once, on whichever comes first: the sent
 * broadcast through onSent or the timeout runnable. Both paths go through the synchronized reply,
 * which clears pending. A later arrival then finds null and is dropped.
 */
package mm.sms.purchasesdk.auth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.SMSSetup;

/**
 * Sends the order SMS and replies once with the given message: arg1 1001 when the SMS was sent,
 * SMS_NOT_SENT when it was not, or when no status came within BillingConfig.getTimeout() seconds.
 */
public final class MessageDispatcher {

	private static final Handler timer = new Handler(Looper.getMainLooper());

	private static final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			reply(PurchaseCode.SMS_NOT_SENT);
		}
	};

	/**
	 * The message owed a reply, set by dispatch and cleared by reply; a second dispatch before the
	 * reply would replace it.
	 */
	private static Message pending;

	public static void dispatch(Message msg) {
		synchronized (MessageDispatcher.class) {
			pending = msg;
		}
		String text = new SMSSetup().build();
		if (text == null) {
			reply(PurchaseCode.SMS_NOT_SENT);
			return;
		}
		Context context = BillingConfig.getContext();
		Intent sent = new Intent(SMSReceiver.ACTION_SENT).setClass(context, SMSReceiver.class);
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE);
		SMSReceiver.sending = true;
		// Armed before sending so that a send which never reports still ends; a timeout of 30
		// seconds gives a delay of 30000 ms.
		timer.postDelayed(timeout, BillingConfig.getTimeout() * 1000L);
		SmsManager.getDefault().sendTextMessage(BillingConfig.getDestAddress(), null, text, sentIntent, null);
	}

	public static void onSent(int resultCode) {
		reply(resultCode == Activity.RESULT_OK ? 1001 : PurchaseCode.SMS_NOT_SENT);
	}

	private static synchronized void reply(int code) {
		if (pending == null) {
			return;
		}
		// Removing the timer here keeps a sent status followed by the timeout from replying twice.
		timer.removeCallbacks(timeout);
		pending.arg1 = code;
		pending.sendToTarget();
		pending = null;
	}
}
