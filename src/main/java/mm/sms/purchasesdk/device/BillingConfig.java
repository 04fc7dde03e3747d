/*
 * Holds billing session settings and device facts in static fields shared by the whole process.
 * setContext must run before any method that reads the package, telephony service or window
 * manager. unlock clears that Context along with the per-order fields, so it must be set again for
 * the next order. lock and unlock are synchronized on the class and keep one owner at a time.
 * generateTransactionId ties the parts together: it stamps a base-36 time, reduces program id,
 * merchant code, paycode, IMEI and IMSI to numbers, base-36 encodes each, and passes them with the
 * app key to IdentifyApp.
 */
package mm.sms.purchasesdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcc.omp.security.CmccOmpSecurityInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import mm.sms.purchasesdk.ui.ResourceConfig;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;

public final class BillingConfig {
    /**
     * Process-wide Context used by every package, telephony and window lookup here; it is null
     * until setContext and becomes null again after unlock.
     */
    private static Context sContext;
    /**
     * lock and unlock change this flag and lockOwner only under the class monitor; lockOwner is -1
     * while the lock is free.
     */
    private static boolean sLocked = false;
    public static int lockOwner = -1;
    public static Boolean enabled = false;
    private static Boolean enableFlag = true;
    private static String payerId = "";
    private static String appKey = "";

    private static int sessionType = 1;
    private static String orderInfo = "";
    private static String sdkVersion = "1.3.1";
    private static Boolean initialized = false;
    private static String appId = "15985";
    private static int timeout = 30;
    private static Boolean debugMode = false;
    private static String userData = null;

    /**
     * Stays empty until generateTransactionId stores the base-36 time it used, so getTimestamp
     * returns the stamp of the most recent transaction id.
     */
    private static String timestamp = "";
    private static String appName = "";
    private static int retryCount = 0;
    private static int payType = 3;
    private static String paycode = "";
    private static boolean paused = false;
    private static String merchantCode = "0000000000";
    private static boolean shouldSend = true;
    /**
     * These hold the last values read by getImsi and getImei; each of those calls queries the
     * telephony service again instead of reusing them.
     */
    private static String imsi = "";
    private static String imei = "";
    private static String programId = "";
    private static String serviceCode = "";
    private static String networkState = "";
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static boolean testMode = false;


    private static Boolean blocked = false;
    public static String osSdkVersion = Build.VERSION.SDK;
    public static String deviceModel = Build.MODEL;


    private static int statusCode = -1;

    /**
     * Looks up versionName of the current package from the PackageManager on every call, so
     * setContext must have run first.
     */
    public static String getVersionName() {
        PackageManager packageManager = sContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    public static String getChannelType() {
        return "SMS";
    }

    public static String getSubChannel() {
        return "";
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * Seconds elapsed since 2010-01-01 00:00:00, as a decimal string.
     */
    public static String getTimestampSeconds() {
        // The reference date is parsed in the device's default time zone, so the count depends on
        // that zone; if parsing fails, old_time keeps the current time and the result is near 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date old_time = new Date();
        try {
            old_time = sdf.parse("2010-01-01 0:0:0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = new Date();

        long t = date.getTime() - old_time.getTime();
        // Integer division drops leftover milliseconds, e.g. 90,500 ms becomes 90.
        t = t / 1000;
        return Long.toString(t);
    }


    public static DisplayMetrics getDisplayMetrics() {
        return sContext.getResources().getDisplayMetrics();
    }

    /**
     * Converts a non-negative number to its upper-case base-36 representation.
     */
    public static String encodeBase36(long number) {
        String result = "";
        // The lowest digit is always written, so 0 encodes as "0" and never as an empty string.
        result += toBase36Digit(number % 36);

        number = number / 36;
        // Digits come out least significant first; e.g. 100 gives "S" then "2", reversed to "2S"
        // (2*36+28).
        while (number > 0) {
            result += toBase36Digit(number % 36);
            number /= 36;
        }

        StringBuffer rs = new StringBuffer(result);
        rs.reverse();

        PurchaseLogProxy.logDebug("MMBillingSDk", "result.length()=  " + result.length());

        return rs.toString();
    }


    /**
     * Encrypts content with key through CmccOmpSecurityInterface and returns the result as text.
     * It returns null when no table comes back, when reading errorCode as a String throws, or when
     * errorCode parses to any number but 0. On 0 the encryptedContent bytes become a String in the
     * platform default charset.
     */
    public static String encryptContent(String key, String content) {
        Hashtable<String, Object> hs = CmccOmpSecurityInterface.GetEncryptedContentFlex(sContext, key, content);
        String encMessage = null;
        if (hs == null) {
            PurchaseLogProxy.logError("MMBillingSDk", " Hashtable<String, Object> hs == null ");
            return null;
        }
        String errorCode = null;

        try {
            errorCode = (String) hs.get("errorCode");
            PurchaseLogProxy.logError("MMBillingSDk", "errorCode=  " + errorCode);
        } catch (Exception e) {
            PurchaseLogProxy.logError("MMBillingSDk", " Hashtable<String, Object> hs catch(Exception e) errorcode == null ");

            return null;
        }

        if (Integer.parseInt(errorCode) != 0) {
            return null;
        } else {
            byte[] bytecontent = (byte[]) hs.get("encryptedContent");
            encMessage = new String(bytecontent);
        }


        return encMessage;
    }


    /**
     * Tries to take the lock; returns true if it was already held.
     */
    public static synchronized boolean lock(int owner) {
        PurchaseLogProxy.logDebug("MMBillingSDk", " lock =  " + owner);
        PurchaseLogProxy.logDebug("MMBillingSDk", " mLocked =  " + sLocked);
        if (sLocked) {
            PurchaseLogProxy.logDebug("MMBillingSDk", " lock true");
            return true;
        } else {
            // Taking the lock records the caller's owner id; a false result means this caller now
            // holds it, and a later unlock releases it.
            sLocked = true;
            lockOwner = owner;
            PurchaseLogProxy.logDebug("MMBillingSDk", " lock false");
            return false;
        }
    }

    /**
     * Maps 0–9 to their digit and 10–35 to 'A'–'Z' by adding 55 to the character code, e.g. 10
     * gives 65 'A' and 35 gives 90 'Z'; callers pass number % 36.
     */
    private static String toBase36Digit(long number) {
        if (number < 10) {
            return "" + number;
        } else {
            return String.valueOf((char) (55 + number));
        }
    }


    public static void setDebugMode(Boolean input) {
        debugMode = input;
    }

    public static void setIdentity(String id, String key) {
        payerId = id;
        appKey = key;
    }

    public static void setAutoSend(boolean input) {
        shouldSend = input;
    }

    public static Boolean getDebugMode() {
        return debugMode;
    }

    public static String setPaycode(String input) {
        paycode = input;
        return paycode;
    }

    public static void setPayType(int type) {

        payType = type;
    }

    public static void setInitialized(Boolean input) {
        initialized = input;
    }

    public static boolean isAutoSend() {
        return shouldSend;
    }

    public static Boolean isInitialized() {
        return initialized;
    }

    public static void setEnableFlag(Boolean input) {
        enableFlag = input;
    }

    /**
     * Removes ASCII letters and the listed ASCII and full-width punctuation. Digits and any
     * character outside the class, such as spaces or '-', are kept, so the result need not be all
     * digits. A null input throws NullPointerException, and generateTransactionId applies the same
     * pattern inline.
     */
    public static String stripNonDigits(String input) {
        return input.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
    }

    public static void setStatusCode(int code) {
        statusCode = code;
    }

    public static void setUserData(String input) {
        // Blank or whitespace-only input clears the user data to null; a null input throws.
        if( input.trim().length() == 0 ) {
            userData = null;
        } else {
            userData = input;
        }
    }

    public static Boolean getEnableFlag() {
        return enableFlag;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static void setMerchantCode(String mcode) {
        merchantCode = mcode;
    }

    public static void setProgramId(String id) {
        programId = id;
    }

    public static void setServiceCode(String scode) {
        serviceCode = scode;
    }

    public static void setNetworkState(String state) {
        networkState = state;
    }

    public static String getNetworkState() {
        return networkState;
    }

    public static void setOrderInfo(String oinfo) {
        orderInfo = oinfo;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        PackageManager packageManager = sContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.packageName;
    }

    public static int getPayType() {

        return payType;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static int getSessionType() {
        return sessionType;
    }

    public static String getUserData() {
        return userData;
    }

    public static int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns fixed text that does not depend on any current setting.
     */
    public static String getWelcomeNotice() {
        return "尊敬的用户，欢迎使用中国移动手机话费支付，您的支付请求将通过短信加密方式发送给中国移动支付系统。支付成功后，您可登陆mm.10086.cn或拨打10086查询购买记录。 ";
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getPayerId() {
        return payerId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPaycode() {
        return paycode;
    }

    public static String getMerchantCode() {
        return merchantCode;
    }

    /**
     * Queries the telephony service on every call and falls back to a fixed digit string when it
     * returns null or empty. Callers therefore always get a non-empty value that
     * generateTransactionId can parse as a number.
     */
    public static String getImsi() {
        TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = telephonyManager.getSubscriberId();

        if (imsi == null || imsi.equals("")) {
            imsi = "10086";
        }
        return imsi;
    }

    /**
     * Same pattern as getImsi, applied to the device id.
     */
    public static String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        if (imei == null || imei.equals("")) {
            imei = "10086";
        }

        return imei;
    }

    public static void resetSessionType() {
        sessionType = 1;
    }

    /**
     * Must run before any method that reads sContext, and again after each unlock.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Debug mode overwrites the stored programId instead of only returning a different value. The
     * override therefore persists after debug mode is switched off, until setProgramId runs again.
     */
    public static String getProgramId() {
        if (debugMode) {
            programId = "99999999";
        }
        return programId;
    }


    /**
     * Reads the screen size and orientation and selects the matching
     * resource folders and scale factor.
     */
    public static void initScreenMetrics() {
        ResourceConfig.density = 1.0f;
        ResourceConfig.manageLocalizedAssetFolder();

        WindowManager windowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        Configuration configuration = sContext.getResources().getConfiguration();

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        float multiRatio;
        // The scale starts as the device density relative to 1.5 and is capped at the end by the
        // fit ratio.
        ResourceConfig.density = dm.density / 1.5f;


        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape fits the screen to an 800x480 reference and portrait fits it to 480x800;
            // taking the smaller of the two axis ratios keeps content inside both dimensions.
            multiRatio = Math.min(screenHeight / 480.0f, screenWidth / 800.0f);

            // payType 1 and 2 each pick their own image folder; every other value, including the
            // default 3, uses the third folder.
            if (payType == 1)
                ResourceConfig.STR_ImagePathParent = "mmiap/01/";
            else if (payType == 2)
                ResourceConfig.STR_ImagePathParent = "mmiap/02/";
            else
                ResourceConfig.STR_ImagePathParent = "mmiap/03/";

            // STR_LAYOUT is extended rather than replaced, so the orientation suffix is added to
            // whatever value ResourceConfig holds at this point.
            ResourceConfig.STR_LAYOUT = ResourceConfig.STR_LAYOUT + "horizontal/";
            ResourceConfig.STR_ImagePathParent = ResourceConfig.STR_ImagePathParent + "horizontal/";

        } else {
            multiRatio = Math.min(screenHeight / 800.0f, screenWidth / 480.0f);

            if (payType == 1)
                ResourceConfig.STR_ImagePathParent = "mmiap/01/";
            else if (payType == 2)
                ResourceConfig.STR_ImagePathParent = "mmiap/02/";
            else
                ResourceConfig.STR_ImagePathParent = "mmiap/03/";
            ResourceConfig.STR_LAYOUT = ResourceConfig.STR_LAYOUT + "vertical/";
            ResourceConfig.STR_ImagePathParent = ResourceConfig.STR_ImagePathParent + "vertical/";


        }


        ResourceConfig.setImageStyle(ResourceConfig.STR_ImagePathParent, ResourceConfig.STR_LAYOUT);
        // Example: portrait 720x1280 at density 2.0 gives 2.0/1.5 ≈ 1.33 and a fit ratio of
        // min(1280/800, 720/480) = 1.5, so the final scale is 1.33. On a smaller screen the fit
        // ratio can be the lower value.
        ResourceConfig.density = Math.min(multiRatio, ResourceConfig.density);


    }

    /**
     * Like getProgramId, debug mode permanently overwrites the stored serviceCode until
     * setServiceCode runs again.
     */
    public static String getServiceCode() {
        if (debugMode) {
            serviceCode = "99999999";
        }
        return serviceCode;
    }


    /**
     * Releases the lock and resets per-order state: order info, session type, paycode, the blocked
     * flag and the UI scale return to their defaults, and initialized is set to true. Because
     * sContext becomes null, setContext must run again before any method that uses the Context.
     */
    public synchronized static void unlock() {
        sLocked = false;
        lockOwner = -1;
        sContext = null;
        orderInfo = "";
        sessionType = 1;
        paycode = "";
        initialized = true;
        blocked = false;
        ResourceConfig.density = 1.0f;

    }

    public static String getDestAddress() {
        // testMode switches to an alternate destination; otherwise the fixed default is returned.
        if (testMode) {
            PurchaseLogProxy.logError("MMBillingSDk", " getDestAddress ");
            return "1252013632580951";
        }
        return "1065842442";
    }

    /**
     * Seconds elapsed since 2010-01-01 00:00:00, base-36 encoded.
     */
    private static String buildTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date old_time = new Date();
        try {
            old_time = sdf.parse("2010-01-01 0:0:0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = new Date();

        // Same elapsed-seconds computation as getTimestampSeconds, but the result is encoded with
        // encodeBase36, e.g. 100 seconds becomes "2S".
        long t = date.getTime() - old_time.getTime();
        t = t / 1000;


        return encodeBase36(t);

    }

    public static String generateTransactionId() {
        // In debug mode the program id is forced to "99999999" before it is read, so the
        // transaction id carries that value.
        if (debugMode) {
            programId = "99999999";
        }
        // The stamp is kept in the field so that getTimestamp later returns the same value that
        // went into this id.
        timestamp = buildTimestamp();
        String programNumber = programId.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");


        // Every numeric part must reduce to decimal digits after stripping, or Long.parseLong
        // throws NumberFormatException. So programId and paycode must already hold numbers; their
        // empty defaults, and the empty paycode left by unlock, both throw. IMEI and IMSI are read
        // fresh here and fall back to a fixed digit string when unavailable.
        return IdentifyApp.generateTransactionID(timestamp, encodeBase36(Long.parseLong(programNumber)),
                encodeBase36(Long.parseLong(merchantCode.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", ""))),
                encodeBase36(Long.parseLong(paycode.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", ""))),
                encodeBase36(Long.parseLong(getImei().replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", ""))),
                encodeBase36(Long.parseLong(getImsi().replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", ""))), appKey);
    }

    public static String getOrderInfo() {
        return orderInfo;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Builds the path dataDir/Files/mobile.so. It creates the Files directory with a single-level
     * mkdir if it is missing, but it never creates or checks the .so file itself.
     */
    public static String getSoFilePath() {
        PackageManager packageManager = sContext.getPackageManager();
        String data_dir_from_apk = null;
        try {
            ApplicationInfo apk_info = packageManager.getApplicationInfo(sContext.getPackageName(), 0);
            data_dir_from_apk = apk_info.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String filepath = data_dir_from_apk + "/Files";

        File filedir = new File(filepath);
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        filepath += "/mobile.so";


        return filepath;
    }
}
