/*
 * Carries one request's result code and extras to the app's OnSMSPurchaseListener, which it calls
 * through a PurchaseLogProxy wrapper. showDialog stores the extras and has PurchaseDispatcher show
 * the result with both handlers. finishBilling closes the UI, releases the BillingConfig lock and
 * the resources, and marks billing finished before calling the listener. onInitFinish releases the
 * same lock and then reports the init code.
 */
package mm.sms.purchasesdk;

import android.os.Handler;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import mm.sms.purchasesdk.ui.PurchaseDispatcher;
import mm.sms.purchasesdk.ui.ResourceConfig;
import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.PurchaseLogProxy;
import mm.sms.purchasesdk.sms.BillingStatus;

public final class PurchaseCallback {

	private OnSMSPurchaseListener listener;
	private Handler taskHandler;
	private Handler callbackHandler;

	private static int instanceCount = 0;

	/**
	 * This is the code that finishBilling reports. It starts at 0 and changes only through
	 * setCode, not through showDialog's argument.
	 */
	private int code = 0;
	private HashMap extras = null;

	public PurchaseCallback(OnSMSPurchaseListener listener, Handler taskHandler, Handler callbackHandler) {
		// Each callback goes through PurchaseLogProxy, which logs it with its reason.
		this.listener = (OnSMSPurchaseListener) Proxy.newProxyInstance(OnSMSPurchaseListener.class.getClassLoader(),
				new Class[] { OnSMSPurchaseListener.class }, new PurchaseLogProxy(listener));
		this.taskHandler = taskHandler;
		this.callbackHandler = callbackHandler;
	}

	public final int getCode() {
		return code;
	}

	public final void clearExtras() {
		this.extras = null;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void showDialog(int code, HashMap extras) {
		PurchaseLogProxy.logError("onDialogShow", "code=" + code);

		// Kept so that a later finishBilling passes this same map to onBillingFinish. It is null
		// when the caller passed none.
		this.extras = extras;

		PurchaseDispatcher.getInstance().showResult(code, this, taskHandler, callbackHandler);

		BillingConfig.setStatusCode(code);

	}

	public final void finishBilling() {

		PurchaseLogProxy.logError("onBillingfinish", "code=" + code + "." + PurchaseCode.getReason(code));
		PurchaseDispatcher.getInstance().dismiss();
		
		BillingConfig.setEnableFlag(true);

		// Frees the lock taken by smsInit or placeOrder. This happens before the listener runs.
		BillingConfig.unlock();
		
		ResourceConfig.release();
		BillingConfig.setStatusCode(code);

		BillingStatus.setFinished(true);
		
		// Called last, after the lock, the dialog and the resources have been released.
		this.listener.onBillingFinish(this.code, this.extras);
	}

	public final void onInitFinish(int code) {

		PurchaseLogProxy.logError("onInitFinish", "code=" + code + "." +  PurchaseCode.getReason(code));

		
		BillingConfig.unlock();
		BillingConfig.setStatusCode(this.code);

		// The listener gets the argument code, while the status code is set from the field.
		this.listener.onInitFinish(code);
	}
}
