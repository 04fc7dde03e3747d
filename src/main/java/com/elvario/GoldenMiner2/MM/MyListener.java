/*
 * Forwards the purchase library's init and billing results to PayService. Init lets the game start
 * whatever its code. A paid billing (1001 or 1214) records its TradeID, registers it with the item
 * id read from HelloCpp.payId, awards that item and reports success. Any other code reports
 * failure.
 */
package com.elvario.GoldenMiner2.MM;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * Hands the purchase library's results to the game.
 */
public class MyListener implements OnSMSPurchaseListener {

	/** TradeIDs whose billing finished paid. */
	public final Set<String> paid = new HashSet<String>();

	@Override
	public void onInitFinish(int code) {
		Log.i("GoldenMiner2", "init finished: " + code + " (" + SMSPurchase.getReason(code) + ")");
		PayService.canStartGame();
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.i("GoldenMiner2", "billing finished: " + code + " (" + SMSPurchase.getReason(code) + ")");
		if (code == 1001 || code == 1214) {
			String tradeId = (String) info.get("TradeID");
			int itemId = PayService.activity.payId;
			// Added before the game is told, so a later check of this TradeID already answers 1.
			paid.add(tradeId);
			PayService.addcheckTempPayId(tradeId, itemId);
			PayService.getPayAward(itemId);
			PayService.sendSuccess();
		} else {
			PayService.sendFail();
		}
	}
}
