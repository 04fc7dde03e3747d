package mm.sms.purchasesdk.analytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.PurchaseLogProxy;

/**
 * Notes the step each request reaches, with the network state, and keeps the notes in the app's
 * files. Nothing is sent anywhere.
 */
public final class Analytics {

	/**
	 * Set by the caller before each record call.
	 */
	public static int step;

	private static final List<String> records = new ArrayList<String>();

	/**
	 * Kept in memory until clear. Calling save twice without a clear writes the same records
	 * twice.
	 */
	public static synchronized void record() {
		records.add(System.currentTimeMillis() + " step=" + step + " network=" + BillingConfig.getNetworkState());
	}

	public static synchronized void save() {
		File file = new File(BillingConfig.getContext().getFilesDir(), "analytics");
		// Opened in append mode. A failed write is logged, and the records stay in memory.
		try (FileWriter out = new FileWriter(file, true)) {
			for (String record : records) {
				out.write(record + "\n");
			}
		} catch (IOException e) {
			PurchaseLogProxy.logException("Analytics", "failed to save analytics", e);
		}
	}

	public static synchronized void clear() {
		records.clear();
	}
}
