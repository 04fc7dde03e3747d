package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the carrier's analytics service, which is not here: it logs what it was given.
 */
public class MobileAgent {

	public static void init(Context context, String appId, String channel) {
		Log.i("MobileAgent", "init appId=" + appId + " channel=" + channel);
	}
}
