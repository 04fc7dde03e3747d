/*
 * Tests smsInit, the app-info checks, the code texts and the log-level file, each in a fresh
 * process made by TestHost.newProcess with the given SIM operator. start builds a plain Activity
 * rather than HelloCpp, so only the library's own listener calls are seen. It sets the same app id
 * and key as HelloCpp.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.PurchaseLogProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SMSPurchaseInitTest {

	private final RecordingListener listener = new RecordingListener();

	private Activity start(String simOperator) throws Exception {
		TestHost.newProcess(simOperator);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SMSPurchase.getInstance().setAppInfo("300000000000", "A11A8242A972E442");
		return activity;
	}

	@Test
	public void initOnChinaMobileSimReports1000AndShowsTheNoticeOnFirstUseOnly() throws Exception {
		Activity activity = start("46000");
		SMSPurchase.getInstance().smsInit(activity, listener);
		TestHost.settle();
		// Init has already reported to the listener while the first-use notice is still showing.
		assertEquals(Arrays.asList(1000), listener.inits);
		assertEquals(BillingConfig.getWelcomeNotice(), TestHost.dialogText());
		assertTrue(ShadowLog.getLogsForTag("PurchaseListener").stream()
				.anyMatch(log -> log.msg.equals("Init statuscode = 1000 (init ok)")));
		TestHost.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse("the lock is free", BillingConfig.lock(0));
		// Giving back the lock that this probe took keeps the second smsInit from being blocked.
		BillingConfig.unlock();

		// A second init in the same process reports 1000 again but shows no notice, since the
		// first use has passed.
		SMSPurchase.getInstance().smsInit(activity, listener);
		TestHost.settle();
		assertEquals(Arrays.asList(1000, 1000), listener.inits);
		assertFalse("no second notice", TestHost.dialog().isShowing());
	}

	@Test
	public void initOnAnotherOperatorsSimReports1105() throws Exception {
		Activity activity = start("46001");
		SMSPurchase.getInstance().smsInit(activity, listener);
		TestHost.settle();
		assertEquals(Arrays.asList(1105), listener.inits);
		assertFalse("the lock is free", BillingConfig.lock(0));
	}

	@Test
	public void blankAppInfoIsRefused() throws Exception {
		Activity activity = start("46000");
		// setAppInfo throws on blank or null values, so setIdentity puts the blank values in place
		// to reach validateAppInfo's 1101.
		assertThrows(Exception.class, () -> SMSPurchase.getInstance().setAppInfo(" ", "A11A8242A972E442"));
		assertThrows(Exception.class, () -> SMSPurchase.getInstance().setAppInfo("300000000000", null));
		BillingConfig.setIdentity("", "A11A8242A972E442");
		assertEquals(1101, PurchaseHelper.validateAppInfo(activity));
		BillingConfig.setIdentity("300000000000", " ");
		assertEquals(1101, PurchaseHelper.validateAppInfo(activity));
	}

	@Test
	public void reasonsAndDescriptionsNameEachCode() {
		int[] codes = { 1000, 1001, 1101, 1104, 1105, 1200, 1202, 1214, PurchaseCode.ORDER_CANCEL,
				PurchaseCode.PAYCODE_NOT_FOUND, PurchaseCode.SMS_NOT_SENT };
		for (int code : codes) {
			// A code without a case in either switch would fall to its default text, which these
			// prefixes detect.
			assertFalse(SMSPurchase.getReason(code).startsWith("unknown code"));
			assertFalse(SMSPurchase.getDescription(code).startsWith("支付失败，错误码"));
		}
		assertEquals(SMSPurchase.getReason(1001), SMSPurchase.getReason(1214));
	}

	@Test
	public void loadLogLevelTakesTheLevelFromItsFile() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "InAppBillingLibrary/IAPConfig");
		file.getParentFile().mkdirs();
		// Each pair gives the file's content and the expected level: a 9 is read as 1, the same
		// level that a missing file gives below.
		for (String[] c : new String[][] { { "2", "2" }, { "0", "0" }, { "9", "1" } }) {
			try (FileWriter out = new FileWriter(file)) {
				out.write(c[0]);
			}
			PurchaseLogProxy.loadLogLevel();
			assertEquals(Integer.parseInt(c[1]), PurchaseLogProxy.logLevel);
		}
		file.delete();
		// Set to 0 first so that the final assertion shows loadLogLevel itself chose 1 once the
		// file is gone.
		PurchaseLogProxy.logLevel = 0;
		PurchaseLogProxy.loadLogLevel();
		assertEquals(1, PurchaseLogProxy.logLevel);
	}
}
