package com.elvario.GoldenMiner2.MM;

import static android.content.DialogInterface.BUTTON_POSITIVE;

import java.util.List;

import mm.sms.purchasesdk.TestHost;
import mm.sms.purchasesdk.device.BillingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric, its host here (not run by "mvn test"): HelloCpp on a
 * phone with a China Mobile SIM. For each item id in -Dpay (such as -Dpay=7,1) it plays the game's
 * PayService.pay(id, true) and the player's presses. Nothing answers for the billing network, so
 * an order ends unpaid once the billing timeout passes.
 *
 * <pre>mvn -B -q test -Dtest=HelloCppStart -Dpay=7,1</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class HelloCppStart {

	private int logsShown;

	@Test
	public void start() throws Exception {
		// 46000 is the operator code of a China Mobile SIM.
		TestHost.newProcess("46000");
		Robolectric.buildActivity(HelloCpp.class).setup();
		TestHost.settle();
		printGameLog();
		// This first OK dismisses the first-use notice.
		pressOk();
		// An unset property gives one blank id, which is skipped.
		for (String id : System.getProperty("pay", "").split(",")) {
			if (id.isBlank()) {
				continue;
			}
			System.out.println("== the game calls PayService.pay(" + id.trim() + ", true)");
			PayService.pay(Integer.parseInt(id.trim()), true);
			TestHost.settle();
			printGameLog();
			// A dialog here is the confirm view. Pressing OK on it sends the SMS.
			if (pressOk()) {
				System.out.println("[sms] to " + TestHost.lastSms().getDestinationAddress() + ": "
						+ TestHost.lastSms().getText());
				System.out.println("== " + BillingConfig.getTimeout() + " s pass with no answer");
				// Ends the wait, so the result dialog shows.
				TestHost.timeoutPasses();
				pressOk();
				printGameLog();
			}
		}
	}

	/** Prints the showing dialog and presses its OK; false when none is showing. */
	private boolean pressOk() {
		if (!TestHost.dialog().isShowing()) {
			return false;
		}
		System.out.println("[dialog] " + TestHost.dialogText().replace("\n", " | ") + "  -> the player presses "
				+ TestHost.dialog().getButton(BUTTON_POSITIVE).getText());
		TestHost.press(BUTTON_POSITIVE);
		return true;
	}

	private void printGameLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoldenMiner2");
		// logsShown keeps its place between calls, so each log line is printed once.
		for (; logsShown < logs.size(); logsShown++) {
			System.out.println("[log] " + logs.get(logsShown).msg);
		}
	}
}
