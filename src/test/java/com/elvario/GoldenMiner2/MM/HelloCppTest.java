/*
 * Drives HelloCpp and the library end to end under Robolectric, with ShadowPayService recording
 * each PayService call as a string. Each test starts in a fresh process whose init has finished
 * and whose first-use notice has been dismissed. It then buys items through PayService.pay and the
 * player's button presses.
 */
package com.elvario.GoldenMiner2.MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.elvario.GoldenMiner2.natives.ShadowPayService;

import java.util.Arrays;
import java.util.Collections;

import mm.sms.purchasesdk.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {

	@Before
	public void started() throws Exception {
		TestHost.newProcess("46000");
		Robolectric.buildActivity(HelloCpp.class).setup();
		TestHost.settle();
		// Dismissing the first-use notice here keeps it from being the first dialog a test
		// presses.
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("canStartGame()"), ShadowPayService.calls);
		ShadowPayService.calls.clear();
	}

	/**
	 * The game buys an item, the player confirms, and the billing network answers as given (null:
	 * not at all). Gives the confirm view's text.
	 */
	private String buy(int id, Integer sentStatus) throws Exception {
		PayService.pay(id, true);
		TestHost.settle();
		String confirm = TestHost.dialogText();
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		if (sentStatus == null) {
			TestHost.timeoutPasses();
		} else {
			TestHost.fireSentStatus(sentStatus);
		}
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		return confirm;
	}

	@Test
	public void paidItemIsAwardedAndItsTradeIdChecksPaid() throws Exception {
		String confirm = buy(7, Activity.RESULT_OK);
		// The TradeID is read off the confirm view, after the "交易号：" label, whose four characters
		// the +4 skips.
		String tradeId = confirm.substring(confirm.indexOf("交易号：") + 4);
		assertEquals(Arrays.asList("addcheckTempPayId(" + tradeId + ", 7)", "getPayAward(7)", "sendSuccess()"),
				ShadowPayService.calls);
		ShadowPayService.calls.clear();

		// The answers arrive only after settle, because HelloCpp handles each check on its
		// main-thread handler, polling the queued ids in order.
		PayService.checkTempPayId(tradeId);
		PayService.checkTempPayId("UNKNOWN");
		TestHost.settle();
		assertEquals(Arrays.asList("checkTempPayIdResult(" + tradeId + ", 1)", "checkTempPayIdResult(UNKNOWN, 0)"),
				ShadowPayService.calls);
	}

	@Test
	public void unansweredOrderTellsTheGameItFailed() throws Exception {
		buy(7, null);
		assertEquals(Collections.singletonList("sendFail()"), ShadowPayService.calls);
	}

	@Test
	public void providerThreeAwardsTheIdAsReadAndFailsAnUnlistedOne() throws Exception {
		PayService.providesId = 3;
		// Item 5 has no paycode in HelloCpp's table, so the order is refused before any dialog and
		// the game gets only sendFail.
		PayService.pay(5, true);
		TestHost.settle();
		assertEquals(Collections.singletonList("sendFail()"), ShadowPayService.calls);
		assertFalse("no order", TestHost.dialog().isShowing());
		ShadowPayService.calls.clear();

		assertTrue(buy(7, Activity.RESULT_OK).startsWith("计费代码：300000000007\n"));
		// With provider 3 the award goes out as the id read, here 107, while the paycode still
		// comes from item 7.
		assertTrue(ShadowPayService.calls.contains("getPayAward(107)"));
	}
}
