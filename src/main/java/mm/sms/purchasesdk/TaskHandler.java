package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.analytics.Analytics;
import mm.sms.purchasesdk.auth.AuthRequest;
import mm.sms.purchasesdk.auth.MessageDispatcher;
import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.PurchaseLogProxy;
import mm.sms.purchasesdk.verify.AuthChecker;

/**
 * Runs requests on the task thread and posts each result to the reply handler with the same
 * callback. Requests 0 and 7 both reply 0 with code 1000, and request 0 also starts MobileAgent
 * and records analytics step 1. Request 2 with arg1 0 runs the auth check and replies 2 with the
 * status code. Any other arg1 marks the order failed, turns the enable flag off, and passes the
 * reply to MessageDispatcher instead of sending it.
 */
final class TaskHandler extends Handler {

	final TaskThread taskThread;

	TaskHandler(TaskThread taskThread, Looper looper) {
		super(looper);
		this.taskThread = taskThread;
	}

	@Override
	public final void handleMessage(Message message) {

		PurchaseCallback purchaseCallback = (PurchaseCallback) message.obj;

		PurchaseLogProxy.logDebug("TaskThread", "ReqHandler Handler id:" + Thread.currentThread().getId());

		PurchaseLogProxy.logDebug("TaskThread", "ReqHandler Handler name:" + Thread.currentThread().getName());

		// Cleared for every message, so isOrderFailed reflects only the request just handled.
		TaskThread.orderFailed = false;

		switch (message.what) {
		case 0:
			PurchaseLogProxy.logDebug("TaskThread", "init() called");

			MobileAgent.init(BillingConfig.getContext(), BillingConfig.getPayerId(), BillingConfig.getServiceCode());
			Analytics.step = 1;
			Analytics.record();

			BillingConfig.setStatusCode(-1);

			Message reply = this.taskThread.replyHandler.obtainMessage();

			reply.what = 0;

			reply.obj = purchaseCallback;

			reply.arg1 = 1000;

			reply.sendToTarget();

			break;

		case 2:

			PurchaseLogProxy.logDebug("TaskThread", "ORDER_REQUEST ");
			int code = message.arg1;

			BillingConfig.setStatusCode(-1);
			if (code == 0) { // 初始化完成的情况
				PurchaseLogProxy.logDebug("TaskThread", " enter auth  ");

				// Built once and reused across orders. handleResult gives it to the authorization
				// screen when the reply is 1202.
				if (TaskThread.authRequest == null) {
					TaskThread.authRequest = new AuthRequest();
				}

				Analytics.step = 2;
				Analytics.record();

				// 去鉴权
				if (AuthChecker.checkAuth(TaskThread.authRequest)) { // 验证通过

					PurchaseCode.setStatusCode(1202);

					Message msg = this.taskThread.replyHandler.obtainMessage();

					msg.what = 2;

					msg.arg1 = PurchaseCode.getStatusCode();

					msg.obj = purchaseCallback;

					msg.sendToTarget();
				} else {

					PurchaseLogProxy.logError("TaskThread",
							"AuthManager checkAuth ret = null.code=" + PurchaseCode.getStatusCode());

					Message msg = this.taskThread.replyHandler.obtainMessage();

					msg.what = 2;

					msg.arg1 = PurchaseCode.getStatusCode();

					msg.obj = purchaseCallback;

					msg.sendToTarget();
				}

			} else {

				// Any non-zero arg1 takes this branch. handleResult then shows its dialog with an
				// empty extras map, because of this flag.
				TaskThread.orderFailed = true;
				PurchaseLogProxy.logDebug("TaskThread", " enter order  ");

				BillingConfig.setEnableFlag(false);

				Message msg = this.taskThread.replyHandler.obtainMessage();

				msg.what = 2;

				msg.arg1 = PurchaseCode.getStatusCode();

				msg.obj = purchaseCallback;

				MessageDispatcher.dispatch(msg);
			}

			break;

		// Replies like an init success, but skips MobileAgent and the analytics step.
		case 7:

			Message msg = this.taskThread.replyHandler.obtainMessage();

			msg.what = 0;

			msg.arg1 = 1000;

			msg.obj = purchaseCallback;

			msg.sendToTarget();

			break;

		default:
			break;

		}
		super.handleMessage(message);

	}
}
