package mm.sms.purchasesdk.device;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The library's log file, InAppBillingLibrary/<package>.log on external storage, beside the
 * IAPConfig that PurchaseLogProxy.loadLogLevel reads. Nothing is written before start.
 */
public final class LogWriter {

	private static PrintWriter writer;

	public static synchronized void start(String packageName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "InAppBillingLibrary");
		// The result of mkdirs is not checked. A missing folder only shows up when the file fails
		// to open.
		dir.mkdirs();
		// A second start closes the old file first, so only one file is ever open.
		if (writer != null) {
			writer.close();
		}
		try {
			// Opened in append mode with autoflush. If it cannot open, writer stays null and every
			// write is dropped.
			writer = new PrintWriter(new FileWriter(new File(dir, packageName + ".log"), true), true);
		} catch (IOException e) {
			writer = null;
			android.util.Log.e("LogWriter", "cannot open the log file", e);
		}
	}

	public static synchronized void write(String tag, String msg) {
		if (writer != null) {
			writer.println(tag + ": " + msg);
		}
	}
}
