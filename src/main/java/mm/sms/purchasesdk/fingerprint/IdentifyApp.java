package mm.sms.purchasesdk.fingerprint;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import mm.sms.purchasesdk.device.PurchaseLogProxy;

/**
 * Reads mmiap.xml's values, records the machine fingerprint and makes TradeIDs.
 */
public final class IdentifyApp {

	/** Decodes a value of mmiap.xml, which keeps ProgramId and Channelcode in Base64. */
	public static String decodeBase64(String value) {
		// Trimmed first because the basic decoder rejects whitespace. Text that is not Base64
		// throws IllegalArgumentException.
		return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
	}

	/** Writes the machine fingerprint to path, where the next smsInit finds it. */
	public static void saveSMS(String appId, String imei, String imsi, String payerId, String path) {
		// Overwrites the file with five lines. If AppFingerprint.init has not run, the last line
		// is "null".
		try (FileWriter out = new FileWriter(path)) {
			out.write(appId + "\n" + imei + "\n" + imsi + "\n" + payerId + "\n" + AppFingerprint.value + "\n");
		} catch (IOException e) {
			PurchaseLogProxy.logException("IdentifyApp", "failed to save the fingerprint", e);
		}
	}

	public static String generateTransactionID(String timestamp, String programId, String merchant, String paycode,
			String imei, String imsi, String appKey) {
		// The fields are joined with no separator, and a null field becomes the text "null".
		return timestamp + programId + merchant + paycode + imei + imsi + appKey;
	}
}
