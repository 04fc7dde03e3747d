/*
 * Tests smsOrder from the confirm view to onBillingFinish, after an init whose notice was
 * dismissed. orderAndConfirm orders item 7 and confirms it. finishWith checks the result dialog's
 * text for a code, presses OK and expects that code as the only billing reported. It then clears
 * the list, so one test can run several orders.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.telephony.SmsManager;

import java.util.Arrays;
import java.util.Collections;

import mm.sms.purchasesdk.device.BillingConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSPurchaseOrderTest {

	private static final String ITEM_7 = "300000000007";

	private final RecordingListener listener = new RecordingListener();
	private Activity activity;

	@Before
	public void initialized() throws Exception {
		TestHost.newProcess("46000");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SMSPurchase.getInstance().setAppInfo("300000000000", "A11A8242A972E442");
		SMSPurchase.getInstance().smsInit(activity, listener);
		TestHost.settle();
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
	}

	private void orderAndConfirm() throws Exception {
		SMSPurchase.getInstance().smsOrder(activity, ITEM_7, listener);
		TestHost.settle();
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
	}

	private void finishWith(int code) {
		assertEquals(PurchaseCode.getDescription(code), TestHost.dialogText());
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList(code), listener.billings);
		listener.billings.clear();
	}

	@Test
	public void confirmedOrderThatIsPaidEndsIn1001WithPaycodeAndTradeId() throws Exception {
		SMSPurchase.getInstance().smsOrder(activity, ITEM_7, listener);
		TestHost.settle();
		String tradeId = BillingConfig.getOrderInfo();
		// The confirm view shows the paycode, the price of 2 from the price list and the TradeID
		// the order was given.
		assertEquals("计费代码：" + ITEM_7 + "\n资费：2元\n交易号：" + tradeId, TestHost.dialogText());
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1065842442", TestHost.lastSms().getDestinationAddress());
		TestHost.fireSentStatus(Activity.RESULT_OK);
		finishWith(1001);
		assertEquals(ITEM_7, listener.info.get("Paycode"));
		assertEquals(tradeId, listener.info.get("TradeID"));
		// After a paid billing, the lock can be taken again.
		assertFalse("the lock is free", BillingConfig.lock(2));
	}

	@Test
	public void unansweredOrFailedOrderEndsUnpaid() throws Exception {
		orderAndConfirm();
		TestHost.timeoutPasses();
		finishWith(PurchaseCode.SMS_NOT_SENT);
		// An unpaid billing carries an empty info map, unlike the Paycode and TradeID of a paid
		// one.
		assertTrue(listener.info.isEmpty());

		orderAndConfirm();
		TestHost.fireSentStatus(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		finishWith(PurchaseCode.SMS_NOT_SENT);
		// The failed status has already replied, which removed the timeout and cleared the pending
		// message, so letting the time pass reports nothing more.
		TestHost.timeoutPasses();
		assertEquals("a late timeout is not reported", Collections.emptyList(), listener.billings);
	}

	@Test
	public void cancelAtTheConfirmViewReportsCancel() throws Exception {
		SMSPurchase.getInstance().smsOrder(activity, ITEM_7, listener);
		TestHost.settle();
		// Cancel ends the billing straight from the confirm view, with no result dialog to press
		// and no SMS sent.
		TestHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(PurchaseCode.ORDER_CANCEL), listener.billings);
		assertNull("no SMS", TestHost.lastSms());
	}

	@Test
	public void paycodeMissingFromThePriceListReportsItsCodeWithoutConfirm() throws Exception {
		SMSPurchase.getInstance().smsOrder(activity, "300000000099", listener);
		TestHost.settle();
		// The two dialogs are init's first-use notice and the PAYCODE_NOT_FOUND result; no confirm
		// view appears because checkAuth failed.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		finishWith(PurchaseCode.PAYCODE_NOT_FOUND);
	}

	@Test
	public void secondOrderWhileOneIsOpenOnlyShowsTheBusyToast() throws Exception {
		SMSPurchase.getInstance().smsOrder(activity, ITEM_7, listener);
		TestHost.settle();
		int shown = ShadowDialog.getShownDialogs().size();
		// While item 7's billing is open, the second order brings only a toast: no dialog, no
		// billing result, and the current paycode stays item 7's.
		SMSPurchase.getInstance().smsOrder(activity, "300000000008", listener);
		TestHost.settle();
		assertEquals("尊敬的用户，已有其他支付请求正在发送。", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(ITEM_7, BillingConfig.getPaycode());
		assertTrue(listener.billings.isEmpty());
	}

	@Test
	public void badArgumentsAreRefused() {
		SMSPurchase purchase = SMSPurchase.getInstance();
		// Each of these is refused: an Application instead of an Activity, a null listener, a
		// blank paycode and 17 characters of user data. None of them may leave the lock held.
		assertThrows(Exception.class, () -> purchase.smsOrder(RuntimeEnvironment.getApplication(), ITEM_7, listener));
		assertThrows(Exception.class, () -> purchase.smsOrder(activity, ITEM_7, null));
		assertThrows(Exception.class, () -> purchase.smsOrder(activity, " ", listener));
		assertThrows(Exception.class, () -> purchase.smsOrder(activity, ITEM_7, listener, "12345678901234567"));
		assertFalse("the lock is free", BillingConfig.lock(2));
	}

	@Test
	public void tradeIdRules() {
		// encodeBase36 writes digits 0-9 and then A-Z, so 35 is Z, and 100 = 2*36+28 gives "2S".
		assertEquals("0", BillingConfig.encodeBase36(0));
		assertEquals("Z", BillingConfig.encodeBase36(35));
		assertEquals("2S", BillingConfig.encodeBase36(100));
		BillingConfig.setContext(activity);
		BillingConfig.setPaycode(ITEM_7);
		// The TradeID starts with the timestamp followed by a fixed part that changes with debug
		// mode.
		assertTrue(BillingConfig.generateTransactionId().startsWith(BillingConfig.getTimestamp() + "3TTG95HC"));
		BillingConfig.setDebugMode(true);
		assertTrue(BillingConfig.generateTransactionId().startsWith(BillingConfig.getTimestamp() + "1NJCHR"));
		BillingConfig.setDebugMode(false);
	}
}
