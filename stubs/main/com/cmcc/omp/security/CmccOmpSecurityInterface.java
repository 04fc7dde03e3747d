package com.cmcc.omp.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

/**
 * Stand-in for the billing service's encryption, which is not here. It XORs the content with the
 * key and gives the result in Base64 under "encryptedContent", with "errorCode" "0"; a blank key
 * or content gets "errorCode" "1".
 */
public class CmccOmpSecurityInterface {

	public static Hashtable<String, Object> GetEncryptedContentFlex(Context context, String key, String content) {
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		if (key == null || key.length() == 0 || content == null || content.length() == 0) {
			result.put("errorCode", "1");
			return result;
		}
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= keyBytes[i % keyBytes.length];
		}
		result.put("errorCode", "0");
		result.put("encryptedContent", Base64.getEncoder().encode(bytes));
		return result;
	}
}
