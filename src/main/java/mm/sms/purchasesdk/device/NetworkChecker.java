package mm.sms.purchasesdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helper utility.
 */
public final class NetworkChecker {

	/** The active network's type and state, such as "MOBILE CONNECTED", or "NONE". */
	public static String check(Context context) {
		NetworkInfo info = activeNetwork(context);
		// With no active network the answer is "NONE".
		return info == null ? "NONE" : info.getTypeName() + " " + info.getState();
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// True only when the network is connected, not while it is still connecting.
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		// Needs the network state permission.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
