package mm.sms.purchasesdk;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.elvario.GoldenMiner2.MM.PayService;
import com.elvario.GoldenMiner2.natives.ShadowPayService;

import java.lang.reflect.Field;
import java.time.Duration;

import mm.sms.purchasesdk.device.BillingConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The host's part in tests and in the start: the phone, the loopers, the player's presses and the
 * billing network's answer, which only a caller here gives.
 */
public final class TestHost {

	/**
	 * Robolectric keeps static state from test to test and quits background loopers after each:
	 * start each as a new process would, on a phone with a SIM of the given operator.
	 */
	public static void newProcess(String simOperator) throws Exception {
		// Clears the singleton so the next getInstance builds a new one, as in a fresh process.
		setStatic(SMSPurchase.class, "instance", null);
		// Lets initialization run again rather than being skipped as already done.
		setStatic(PurchaseHelper.class, "initialized", false);
		BillingConfig.unlock();
		BillingConfig.setEnableFlag(true);
		// A previous test may have changed this, so each test starts from 1.
		PayService.providesId = 1;
		// The shadow's list is static and shared, so calls from earlier tests would remain in it
		// otherwise.
		ShadowPayService.calls.clear();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main and task loopers until neither has work left. */
	public static void settle() {
		// Capped at 20 rounds so work that keeps posting more work cannot hang a test; after that
		// it returns even if not idle.
		for (int i = 0; i < 20; i++) {
			// Both loopers are idled each round because either can post work to the other.
			shadowOf(SMSPurchase.getInstance().taskHandler.getLooper()).idle();
			shadowMainLooper().idle();
			if (shadowMainLooper().isIdle() && shadowOf(SMSPurchase.getInstance().taskHandler.getLooper()).isIdle()) {
				return;
			}
		}
	}

	public static void timeoutPasses() {
		// Moves the main looper's clock forward by the configured timeout in seconds, so the
		// delayed work posted for it runs.
		shadowMainLooper().idleFor(Duration.ofSeconds(BillingConfig.getTimeout()));
		settle();
	}

	public static AlertDialog dialog() {
		// Null if no dialog has been shown, and then the helpers below throw.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	public static void press(int button) {
		// The button is a DialogInterface BUTTON_ constant; one the dialog lacks gives null here.
		dialog().getButton(button).performClick();
		settle();
	}

	public static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The billing network's answer to the last order SMS: its sent status with the result code. */
	public static void fireSentStatus(int resultCode) throws Exception {
		// Precondition: an SMS was sent with a sent intent. The result code reaches the receiver
		// as the SMS service would report it.
		lastSms().getSentIntent().send(RuntimeEnvironment.getApplication(), resultCode, null);
		settle();
	}
}
