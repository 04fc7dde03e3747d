/*
 * Filters log messages by a process-wide level and sends each kept message both to the Android log
 * and to LogWriter. The level starts at 1, and loadLogLevel can reset it from a config file on
 * external storage. Instances act as a java.lang.reflect.Proxy invocation handler. Every proxied
 * call is logged at error level, the four listener callbacks also log their status code with its
 * reason from PurchaseCode, and the call is then forwarded to the wrapped target.
 */
package mm.sms.purchasesdk.device;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mm.sms.purchasesdk.PurchaseCode;

public class PurchaseLogProxy implements InvocationHandler {
    private static final String TAG = PurchaseLogProxy.class.getSimpleName();

    /**
     * Every proxied call is forwarded to this object, so it must provide the methods of the
     * proxied interface for Method.invoke to succeed.
     */
    private Object target;

    public PurchaseLogProxy(Object target) {
        this.target = target;
    }

    // 0 = debug, 1 = warn, 2 = error
    public static int logLevel = 1;

    /**
     * A message is kept only when its level is at least logLevel. The default 1 drops debug
     * messages, and 2 keeps errors only. Levels above 2 pass the filter and go to Log.i.
     */
    public static void log(int level, String tag, String msg) {
        if (level >= logLevel) {
            switch (level) {
                case 0:
                    android.util.Log.d(tag, msg);
                    LogWriter.write(tag, msg);
                    break;
                case 1:
                    android.util.Log.w(tag, msg);
                    LogWriter.write(tag, msg);
                    break;
                case 2:
                    android.util.Log.e(tag, msg);
                    LogWriter.write(tag, msg);
                    break;
                default:
                    android.util.Log.i(tag, msg);
                    LogWriter.write(tag, msg);
                    break;
            }
        }
    }

    /**
     * Always treated as error level. The stack trace reaches only the Android log, while LogWriter
     * gets just the message.
     */
    public static void logException(String tag, String msg, Exception e) {
        if (2 >= logLevel) {
            android.util.Log.e(tag, msg, e);
            LogWriter.write(tag, msg);
        }
    }

	public static void logDebug(String tag, String msg) {
		log(0, tag, msg);
	}

    public static void logError(String tag, String msg) {
        log(2, tag, msg);
    }

    /**
     * Reads the log level from a config file on external storage, if present.
     */
    public static void loadLogLevel() {
        String configPath = Environment.getExternalStorageDirectory() + "/InAppBillingLibrary/IAPConfig";
        File file = new File(configPath);
        String content = "";
        // A missing file or any read failure leaves the level at the default 1.
        if (file.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(input);
                BufferedReader br = new BufferedReader(reader);
                String line;
                while ((line = br.readLine()) != null) {
                    content += line;
                }
                // Readers wrap this stream, so closing it is enough.
                input.close();
            } catch (FileNotFoundException e) {
                logLevel = 1;
                return;
            } catch (IOException e) {
                logLevel = 1;
                try {
                    input.close();
                } catch (IOException ignored) {
                }
                return;
            }
            // Lines are joined with no separator; content that is not a number takes the default level.
            int level;
            try {
                // Example: a file holding "2" keeps errors only, while the lines "0" and "1" join
                // to "01" and parse as 1. Leading or trailing spaces make parsing fail and give 1.
                level = Integer.parseInt(content);
            } catch (NumberFormatException e) {
                level = 1;
            }
            // Only 0, 1 and 2 are accepted; any other number falls back to 1.
            switch (level) {
                case 0:
                    logLevel = 0;
                    break;
                case 1:
                    logLevel = 1;
                    break;
                case 2:
                    logLevel = 2;
                    break;
                default:
                    logLevel = 1;
                    break;
            }
        } else {
            logLevel = 1;
        }
    }

    /**
     * Runs for every method called through the proxy, including Object methods such as toString.
     * The method name is logged at error level, so it appears whenever logLevel is 2 or lower. The
     * four callbacks below expect an Integer status code as their first argument.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName();
        PurchaseLogProxy.log(2, "PurchaseListener", methodName);
        if (methodName.compareTo("onQueryFinish") == 0) {
            PurchaseLogProxy.log(2, "PurchaseListener", "query statuscode = " + args[0] + " (" + PurchaseCode.getReason((Integer) args[0]) + ")");
        } else if (methodName.compareTo("onInitFinish") == 0) {
            PurchaseLogProxy.log(2, "PurchaseListener", "Init statuscode = " + args[0] + " (" + PurchaseCode.getReason((Integer) args[0]) + ")");
        } else if (methodName.compareTo("onUnsubscribeFinish") == 0) {
            PurchaseLogProxy.log(2, "PurchaseListener", "Unsubscribe statuscode = " + args[0] + " (" + PurchaseCode.getReason((Integer) args[0]) + ")");
        } else if (methodName.compareTo("onBillingFinish") == 0) {
            PurchaseLogProxy.log(2, "PurchaseListener", "Billing statuscode = " + args[0] + " (" + PurchaseCode.getReason((Integer) args[0]) + ")");
        }
        // Forwards the same arguments and returns the target's result. An exception from the
        // target arrives wrapped in InvocationTargetException, which the proxy reports as
        // UndeclaredThrowableException unless the interface method declares it.
        return method.invoke(target, args);
	}
}
