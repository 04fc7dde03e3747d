/*
 * A background HandlerThread for purchase work: it owns the TaskHandler that runs requests and
 * keeps the reply handler that TaskHandler answers to. Its static order-failed flag and auth
 * request are shared with PurchaseHelper, which reads them when it handles results.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;

import mm.sms.purchasesdk.auth.AuthRequest;

public final class TaskThread extends HandlerThread {

	static boolean orderFailed = false;
	Handler replyHandler;
	Handler requestHandler;

	static AuthRequest authRequest;

	public static AuthRequest getAuthRequest() {
		return authRequest;
	}

	public static boolean isOrderFailed() {
		return orderFailed;
	}

	public TaskThread(String name) {
		super(name);

	}

	/**
	 * The thread must already be started, because getLooper returns null before start.
	 */
	public final Handler getRequestHandler() {

		if (requestHandler == null) {
			requestHandler = new TaskHandler(this, getLooper());
		}
		return requestHandler;
	}

	public final void setReplyHandler(Handler replyHandler) {
		this.replyHandler = replyHandler;
	}

	public final void init() {
		requestHandler = new TaskHandler(this, getLooper());
	}
}
