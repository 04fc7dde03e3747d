/*
 * Holds the static steps that set up a purchase session and act on its results. checkInit runs its
 * setup until it succeeds: it starts logging, records network and SIM state, and reads the fetched
 * XML config into BillingConfig. validateAppInfo then checks the app identity. handleInitResult
 * either reports init or, when an order holds the lock, queues that order's request to the task
 * thread. handleResult turns the order reply into a dialog or an authorization screen, and both
 * handlers save and then clear the Analytics record.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import mm.sms.purchasesdk.analytics.Analytics;
import mm.sms.purchasesdk.config.ConfigFetcher;
import mm.sms.purchasesdk.ui.PurchaseDispatcher;
import mm.sms.purchasesdk.device.BillingConfig;
import mm.sms.purchasesdk.device.LogWriter;
import mm.sms.purchasesdk.device.NetworkChecker;
import mm.sms.purchasesdk.device.PurchaseLogProxy;
import mm.sms.purchasesdk.device.SimChecker;
import mm.sms.purchasesdk.fingerprint.AppFingerprint;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.verify.AuthChecker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseHelper {

	/**
	 * Once true, checkInit skips all setup and returns 0.
	 */
	private static boolean initialized;

	private static final String TAG = PurchaseHelper.class.getSimpleName();

	static {
		initialized = false;
	}

	/**
	 * Returns 0 when ready, 1200 when the config XML fails to parse or its tag count is wrong, and
	 * 1105 when the SIM check fails. A null config sets debug mode and still falls through to the
	 * SIM check. A config without a pay code price sets debug mode, marks setup done and returns 0
	 * at once, without looking at the SIM result.
	 */
	public static int checkInit(Context context) {

		int ret = 0;

		if (!initialized) {

			// 添加初始化log日志跟踪
			LogWriter.start(context.getPackageName());

			BillingConfig.setNetworkState(NetworkChecker.check(context));

			BillingConfig.setInitialized(SimChecker.isChinaMobileSim(context));

			AppFingerprint.init();

			String config = ConfigFetcher.fetch();
			if (null == config) {
				BillingConfig.setDebugMode(true);
			} else {
				String payCodePrice = AuthChecker.getPayCodePrice(config);

				if (payCodePrice == null || payCodePrice.trim().length() <= 0) {

					BillingConfig.setDebugMode(true);
					initialized = true;
					return ret;
				} else {

					BillingConfig.setDebugMode(false);

					try {

						XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

						parser.setInput(new ByteArrayInputStream(config.getBytes()), "utf-8");

						int eventType = parser.getEventType();
						// ProgramId adds 1 and channel adds 2, so exactly one of each gives 3. A
						// missing or repeated tag changes the sum and leads to 1200. For example,
						// ProgramId twice with no channel gives 2, and ProgramId, channel and
						// ProgramId again give 4.
						int config_num = 0;
						String aChannelcode;
						String aProgramId;
						String aChannel;
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:

								String tagName = parser.getName();
								if ("ProgramId".equals(tagName)) {

									aProgramId = parser.nextText();
									PurchaseLogProxy.logDebug(TAG, "aProgramId = " + aProgramId);

									BillingConfig.setProgramId(IdentifyApp.decodeBase64(aProgramId));
									PurchaseLogProxy.logDebug(TAG, "aProgramId = "
											+ IdentifyApp.decodeBase64(aProgramId));

									config_num++;

								} else if ("channel".equals(tagName)) {
									aChannel = parser.nextText();
									PurchaseLogProxy.logDebug(TAG, "achannel = " + aChannel);
									BillingConfig.setMerchantCode(aChannel);
									config_num += 2;
								} else if ("Channelcode".equals(tagName)) {
									aChannelcode = parser.nextText();
									PurchaseLogProxy.logDebug(TAG, "aChannelcode = " + aChannelcode);

									BillingConfig.setServiceCode(IdentifyApp.decodeBase64(aChannelcode));
									PurchaseLogProxy.logDebug(TAG, "aProgramId = "
											+ IdentifyApp.decodeBase64(aChannelcode));

								}

								break;

							}
							// nextText leaves the parser on the end tag, so this step moves past
							// it to the next event.
							eventType = parser.next();
						}

						if (config_num != 3) {
							return 1200;
						}
					} catch (XmlPullParserException e) {
						PurchaseLogProxy.logException(TAG, "failed to read mmiap.xml excepiton. ", e);

						return 1200;
					} catch (IOException e) {
						PurchaseLogProxy.logException(TAG, "failed to read mmiap.xml. io excetion ", e);
						return 1200;
					}

				}
			}

			// Reached after a null config or a fully counted one. isInitialized still holds the
			// SIM result stored at the top of this method.
			if (!BillingConfig.isInitialized()) {
				ret = 1105;
			} else {
				initialized = true;
			}
		}

		return ret;
	}

	/**
	 * Maps an order reply code to what the user sees. 1001 and 1214 show the result dialog, with
	 * Paycode and TradeID as extras. 1202 opens the authorization screen with the auth request
	 * built on the task thread. Any other code shows the dialog, with an empty extras map if the
	 * task thread flagged the order as failed and null otherwise.
	 */
	public static void handleResult(Handler task_handler, Handler handler, PurchaseCallback purchaseCallback, int result) {
		BillingConfig.setStatusCode(result);

		if (1001 == result || 1214 == result) {
			HashMap extras = new HashMap();

			extras.put("Paycode", BillingConfig.getPaycode());
			extras.put("TradeID", BillingConfig.getOrderInfo());

			purchaseCallback.showDialog(result, extras);

		} else {
			if (1202 == result) {

				PurchaseDispatcher.getInstance().showAuth(task_handler, handler, purchaseCallback, TaskThread.getAuthRequest());
			} else {

				HashMap extras = null;

				if (TaskThread.isOrderFailed()) {
					extras = new HashMap();
				}

				PurchaseLogProxy.logError("PurchaseInternal", " order fail =" + result);

				purchaseCallback.showDialog(result, extras);
			}
		}

		Analytics.save();
		Analytics.clear();

	}

	/**
	 * Handles reply 0, and the lock owner decides the path. Owner 0, taken by smsInit, reports
	 * init to the listener. Owner 2, taken by placeOrder, sends request 2 with arg1 0 back to the
	 * task thread, which runs the auth check. Any other owner gets no action.
	 */
	public static void handleInitResult(Handler task_handler, PurchaseCallback purchaseCallback, int result) {

		Analytics.save();

		Analytics.clear();

		switch (BillingConfig.lockOwner) {

		case 0:

			// If the SIM check failed but auto send is on, init is still reported as 1000.
			if (!BillingConfig.isInitialized() && BillingConfig.isAutoSend()) {
				purchaseCallback.onInitFinish(1000);
			} else {
				purchaseCallback.onInitFinish(result);
			}

			break;
		case 2:

			Message msg = task_handler.obtainMessage();
			msg.what = 2;

			msg.obj = purchaseCallback;
			msg.arg1 = 0;

			msg.sendToTarget();

			break;
		}

	}

	/**
	 * Returns 1000 when the payer id and app key are both non-blank, and 1101 otherwise. On
	 * success it stores the identity again and reruns the SIM check, so BillingConfig's init flag
	 * matches the current SIM.
	 */
	public static int validateAppInfo(Context context) {

		int result = 1000;

		String payerid = BillingConfig.getPayerId();
		String appKey = BillingConfig.getAppKey();
		if (payerid == null || payerid.trim().length() == 0) {
			result = 1101;
			PurchaseLogProxy.logError("PurchaseInternal", "appid is null");
		} else if (appKey == null || appKey.trim().length() == 0) {
			result = 1101;
			PurchaseLogProxy.logError("PurchaseInternal", "appkey is null");
		} else {
			BillingConfig.setIdentity(payerid, appKey);
			BillingConfig.setInitialized(SimChecker.isChinaMobileSim(context));

		}
		return result;

	}
}
