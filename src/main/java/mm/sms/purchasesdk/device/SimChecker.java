/*
 * Decides from telephony data whether the SIM matches one specific operator, returning false early
 * when NetworkChecker reports no availability. A match on either the operator code or the first
 * six characters of the SIM serial is enough.
 */
package mm.sms.purchasesdk.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM carrier checker helper utility.
 *
 */
public class SimChecker {
	private static final String TAG = SimChecker.class.getSimpleName();
	
	public static boolean isChinaMobileSim(Context context) {
		boolean result = false;
		if(!NetworkChecker.isAvailable(context)){
			return result;			
		}
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		String simSerialNumber = telephonyManager.getSimSerialNumber();
		String sub6 = simSerialNumber ;

		// A null or blank serial is left as is and cannot equal the six-character prefix, so only
		// the operator code can match in that case.
		if (simSerialNumber != null && simSerialNumber.trim().length() > 0) {
			sub6 = simSerialNumber.substring(0, 6);
		}

		result = 
				"46000".equals(simOperator)
				||
				"46002".equals(simOperator)
				||
				"46007".equals(simOperator)
				||
				"898600".equals(sub6)
				;
		return result;
	}	

	
	
}
