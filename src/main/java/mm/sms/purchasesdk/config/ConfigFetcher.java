package mm.sms.purchasesdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mm.sms.purchasesdk.device.BillingConfig;

/**
 * Reads the library's settings, mmiap.xml, from the app's assets.
 */
public final class ConfigFetcher {

	/** The text of mmiap.xml, or null when the app has none. */
	public static String fetch() {
		// Any read failure, not only a missing file, gives null.
		try (InputStream in = BillingConfig.getContext().getAssets().open("mmiap.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
