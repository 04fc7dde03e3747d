package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Message;

import mm.sms.purchasesdk.sms.SMSReceiver;

/**
 * Runs on the caller's looper and routes task-thread replies by message type. Every message is
 * expected to carry a PurchaseCallback.
 */
final class PurchaseHandler extends Handler {

    PurchaseHandler(final SMSPurchase paramSMSPurchase) {
    		purchase = paramSMSPurchase;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
    		int code = paramMessage.arg1;

		PurchaseCallback purchaseCallback = (PurchaseCallback) paramMessage.obj;

    		switch (paramMessage.what) {

		case 0:

			PurchaseHelper.handleInitResult(purchase.taskHandler, purchaseCallback, code);

			break;

		case 2:
			// The sending flag is cleared before the result is handled.
			SMSReceiver.sending = false;
			PurchaseHelper.handleResult(purchase.taskHandler, purchase.handler, purchaseCallback, code);

			break;
		case 5:

			System.out.println("SMSPurchase() code =" + purchaseCallback.getCode());
			purchaseCallback.finishBilling();

			break;
		}
		super.handleMessage(paramMessage);
    }
    
    final SMSPurchase purchase;
}
