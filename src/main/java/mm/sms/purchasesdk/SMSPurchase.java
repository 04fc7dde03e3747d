/*
 * Public entry point for SMS billing, built lazily as a single instance. The constructor starts a
 * task thread and links two handlers: taskHandler runs requests on that thread, and handler, a
 * PurchaseHandler, takes its replies. smsInit and smsOrder both check their arguments, take the
 * BillingConfig lock under their own owner number, and run checkInit and validateAppInfo. On
 * success they post request 0 to the task thread, and on error they go straight to the callback.
 * setAppInfo has to supply the payer id and app key first, or validateAppInfo returns 1101.
 */
package mm.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import mm.sms.purchasesdk.ui.PurchaseDispatcher;
import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.PurchaseLogProxy;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.sms.SMSReceiver;

public class SMSPurchase {

	public static final String TAG = SMSPurchase.class.getSimpleName();
	private SMSReceiver smsReceiver = null;
	private static SMSPurchase instance;
	
	/**
	 * start must come before init, because init's TaskHandler needs the thread's looper. The reply
	 * handler must be set before any request is posted, so that TaskHandler has a target.
	 */
	private SMSPurchase() {
		taskThread.start();
		taskThread.init();
		smsReceiver = new SMSReceiver();
		handler = new PurchaseHandler(this);
		taskThread.setReplyHandler(handler);
		// init has already built the request handler, so this returns that same instance.
		taskHandler = taskThread.getRequestHandler();
	}
	
	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public static String getDescription(int code) {
		return PurchaseCode.getDescription(code);
	}

	public static String getReason(int code) {
		return PurchaseCode.getReason(code);
	}

	/**
	 * Throws for a non-Activity context, a null listener or a blank paycode. If the lock is busy,
	 * it only shows a toast. Otherwise it stores the order details in BillingConfig and either
	 * shows the checkInit or validateAppInfo error in a dialog, or sets a new transaction id and
	 * posts request 0. That reply reaches handleInitResult, which under lock owner 2 queues the
	 * actual order request.
	 */
	private synchronized void placeOrder(Context context, String paycode, OnSMSPurchaseListener listener,
			String userData) throws Exception {

		PurchaseLogProxy.logDebug(TAG, "enter order ");

		if (context == null || !(context instanceof Activity)) {
			throw new Exception("Context Object is null or Context Object is not instance of Activity");
		}
		if (listener == null) {
			throw new Exception("OnPurchaseListener Object is null");
		}
		if (paycode == null || paycode.trim().length() == 0) {
			throw new Exception("Paycode is null");
		}

		// A trimmed userData longer than 16 characters is rejected. Null is stored as an empty
		// user data.
		if (userData != null && userData.trim().length() > 16) {
			throw new Exception("UserData Error! UserData's length must be greater than 16.You have input "
					+ userData.length() + " bytes");
		}

		if (userData == null) {
			BillingConfig.setUserData("");
		} else {
			BillingConfig.setUserData(userData);
		}

		// A true result is handled as the lock being held elsewhere: the user sees a toast, and no
		// callback is built or called.
		if (BillingConfig.lock(2)) {

			Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
		} else {

			int result;
			PurchaseLogProxy.logDebug(TAG, "enter order 1");
			BillingConfig.setContext(context);
			BillingConfig.setPaycode(paycode);
			BillingConfig.resetSessionType();
			BillingConfig.initScreenMetrics();

			// Each order gets its own callback, so the code and extras it keeps belong to this
			// order only.
			PurchaseCallback purchaseCallback = new PurchaseCallback(listener, taskHandler, handler);
			if (smsReceiver == null) {
				smsReceiver = new SMSReceiver();
			}

			result = PurchaseHelper.checkInit(context);

			if (0 != result) {
				// The lock stays held on these error paths; PurchaseCallback.finishBilling is
				// where it is released.
				purchaseCallback.showDialog(result, null);

			} else {
				result = PurchaseHelper.validateAppInfo(context);

				if (1000 != result) {
					purchaseCallback.showDialog(result, null);

				} else {
					// The new transaction id is what handleResult later passes to the listener as
					// TradeID.
					BillingConfig.setOrderInfo(BillingConfig.generateTransactionId());
					Message msg = taskHandler.obtainMessage();
					msg.what = 0;

					msg.obj = purchaseCallback;

					msg.sendToTarget();

					PurchaseLogProxy.logDebug(TAG, "leave order ");
				}
			}

		}
	}

	/**
	 * Null or blank values throw. Both values are trimmed before they are stored.
	 */
	public void setAppInfo(String payerID, String appKey) throws Exception {
		if (payerID == null || appKey == null || payerID.trim().length() == 0 || appKey.trim().length() == 0) {
			// 参数错误，请检查
			throw new Exception("invalid app parameter, pls check it");
		}
		PurchaseLogProxy.loadLogLevel();
		BillingConfig.setIdentity(payerID.trim(), appKey.trim());
	}

	/**
	 * Same as the two-argument form, except that it also stores the pay type.
	 */
	public void setAppInfo(String payerID, String appKey, int payType) throws Exception {
		if (payerID == null || appKey == null || payerID.trim().length() == 0 || appKey.trim().length() == 0) {
			// 参数错误，请检查
			throw new Exception("invalid app parameter, pls check it");
		}
		PurchaseLogProxy.loadLogLevel();
		BillingConfig.setIdentity(payerID.trim(), appKey.trim());

		BillingConfig.setPayType(payType);
	}

	/**
	 * The init counterpart of placeOrder, using lock owner 0, so its reply ends in onInitFinish
	 * rather than an order. Errors from checkInit or validateAppInfo go to onInitFinish at once.
	 * If the file at getSoFilePath is missing, it also starts the init UI and, when the enable
	 * flag is set, saves the device fingerprint to that path. Request 0 is posted either way.
	 */
	public synchronized void smsInit(Context context, OnSMSPurchaseListener listener) throws Exception {

		PurchaseCallback purchaseCallback;

		if (context == null || !(context instanceof Activity)) {
			throw new Exception("Context Object is null or Context Object is not instance of Activity");
		}
		if (listener == null) {
			throw new Exception("OnPurchaseListener Object is null");
		}
		if (BillingConfig.lock(0)) {

			Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
		} else {
			BillingConfig.setContext(context);
			purchaseCallback = new PurchaseCallback(listener, taskHandler, handler);
			if (smsReceiver == null) {
				smsReceiver = new SMSReceiver();
			}
			BillingConfig.initScreenMetrics();
			int ret = PurchaseHelper.checkInit(context);

			if (0 != ret) {
				purchaseCallback.onInitFinish(ret);
			} else {
				ret = PurchaseHelper.validateAppInfo(context);
				if (1000 != ret) {
					purchaseCallback.onInitFinish(ret);
				} else {
					File file = new File(BillingConfig.getSoFilePath());
					boolean fileExist = file.exists();
					// 1104 marks a missing file, and 1000 means the file exists.
					int ret_sms = 1000;
					if (!fileExist)
						ret_sms = 1104;
					if (1104 == ret_sms) {
						PurchaseDispatcher.getInstance().startInit(taskHandler, handler, purchaseCallback);

						if (BillingConfig.getEnableFlag()) {
							// 记录机器指纹
							IdentifyApp.saveSMS(BillingConfig.getAppId(), BillingConfig.getImei(),
									BillingConfig.getImsi(), BillingConfig.getPayerId(), BillingConfig.getSoFilePath());
						}
					}
					Message msg = taskHandler.obtainMessage();
					msg.what = 0;

					msg.obj = purchaseCallback;

					msg.sendToTarget();
				}
			}
		}
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) throws Exception {
		// A null userData is stored as an empty string by placeOrder.
		placeOrder(context, paycode, listener, null);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userData)
			throws Exception {
		placeOrder(context, paycode, listener, userData);
	}

	/**
	 * Field initializers run before the constructor body, so taskThread already exists when the
	 * constructor starts it.
	 */
	private TaskThread taskThread = new TaskThread("purchase-task");

	/**
	 * A PurchaseHandler built with no looper argument, so it binds to the looper of the thread
	 * that first calls getInstance.
	 */
	Handler handler;

	Handler taskHandler;

}
