package com.elvario.GoldenMiner2.MM;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * The launcher activity: starts the purchase library and carries out PayService's requests on the
 * main thread.
 */
public class HelloCpp extends Activity {

	/**
	 * The app id and key that onCreate hands to setAppInfo.
	 */
	private static final String APPID = "300000000000";
	private static final String APPKEY = "A11A8242A972E442";

	/** The paycode of each item id that PayService sells, priced in mmiap.xml. */
	private static final HashMap<Integer, String> PAYCODES = new HashMap<Integer, String>();

	static {
		// Each listed id gets a twelve-digit paycode, such as 7 giving "300000000007". An id that
		// is not listed has no paycode.
		for (int id : new int[] { 1, 2, 7, 8, 9, 10, 11, 12, 13 }) {
			PAYCODES.put(id, String.format("3000000000%02d", id));
		}
	}

	/** The item being bought, as the game is awarded it. */
	public int payId;

	/**
	 * Runs on the main looper, so both requests run on the main thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// arg1 2 orders the item in arg2. arg1 5 answers the oldest queued TradeID check.
			switch (msg.arg1) {
			case 2:
				int item = msg.arg2;
				if (PayService.providesId == 3) {
					// PayService.payId is the item plus 100; the game is awarded it as read.
					payId = PayService.payId;
					item = payId - 100;
				}
				try {
					// An item with no paycode passes null here, and the order ends in sendFail
					// instead of a confirm view.
					SMSPurchase.getInstance().smsOrder(HelloCpp.this, PAYCODES.get(item), PayService.lister);
				} catch (Exception e) {
					Log.e("GoldenMiner2", "order of item " + item + " refused", e);
					PayService.sendFail();
				}
				break;
			case 5:
				// Answers 1 only for a TradeID this listener saw paid, which it holds in memory.
				String tempPayId = PayService.ndCheckTempPayIds.poll();
				PayService.checkTempPayIdResult(tempPayId, PayService.lister.paid.contains(tempPayId) ? 1 : 0);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before smsInit, so the listener can read payId from this activity once billing
		// finishes.
		PayService.activity = this;
		// A failed start is only logged, and onCreate carries on.
		try {
			SMSPurchase purchase = SMSPurchase.getInstance();
			purchase.setAppInfo(APPID, APPKEY);
			purchase.smsInit(this, PayService.lister);
		} catch (Exception e) {
			Log.e("GoldenMiner2", "smsInit failed", e);
		}
	}

	/**
	 * The handler that PayService's requests go through.
	 */
	public Handler getHandle() {
		return handler;
	}

	public void setCheckTrue() {
		PayService.isCheckTempPayId = true;
	}
}
