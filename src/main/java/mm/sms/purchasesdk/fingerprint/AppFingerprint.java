/*
 * Computes the app's fingerprint once per process by hashing "package:version" with SHA-1. The
 * result is kept in value as 40 lowercase hex digits, which IdentifyApp.saveSMS writes out.
 */
package mm.sms.purchasesdk.fingerprint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mm.sms.purchasesdk.device.BillingConfig;

/**
 * The app's fingerprint: the SHA-1 of its package name and version, worked out once.
 */
public final class AppFingerprint {

	static String value;

	public static void init() {
		if (value != null) {
			return;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					(BillingConfig.getPackageName() + ":" + BillingConfig.getVersionName()).getBytes(StandardCharsets.UTF_8));
			// The %040x padding keeps leading zero bytes, so a digest that starts with 0x00 still
			// gives 40 digits.
			value = String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
