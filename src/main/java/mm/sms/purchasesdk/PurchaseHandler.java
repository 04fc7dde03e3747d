/*
 * Receives the task thread's replies on the thread that built it. Reply 0 goes to
 * handleInitResult. Reply 2 clears SMSReceiver.sending and goes to handleResult. Reply 5 ends
 * billing through the callback's finishBilling with the code stored in it.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Message;

import mm.sms.purchasesdk.sms.SMSReceiver;

final class PurchaseHandler extends Handler {

    PurchaseHandler(final SMSPurchase purchase) {
    		this.purchase = purchase;
    }

    @Override
    public final void handleMessage(Message msg) {
    		int code = msg.arg1;

		PurchaseCallback purchaseCallback = (PurchaseCallback) msg.obj;

    		switch (msg.what) {

		case 0:

			PurchaseHelper.handleInitResult(purchase.taskHandler, purchaseCallback, code);

			break;

		case 2:
			SMSReceiver.sending = false;
			PurchaseHelper.handleResult(purchase.taskHandler, purchase.handler, purchaseCallback, code);

			break;
		case 5:

			System.out.println("SMSPurchase() code =" + purchaseCallback.getCode());
			purchaseCallback.finishBilling();

			break;
		}
		super.handleMessage(msg);
    }
    
    final SMSPurchase purchase;
}
