package mm.sms.purchasesdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mm.sms.purchasesdk.device.BillingConfig;

/**
 * Where the library's views take their art and scale from. BillingConfig.initScreenMetrics picks
 * the folders and the scale; the views show the picture of the image folder, logo.png.
 */
public final class ResourceConfig {

	/**
	 * Stays at 1.0 until initScreenMetrics changes it.
	 */
	public static float density = 1.0f;
	public static String STR_ImagePathParent = "";
	public static String STR_LAYOUT = "";

	/**
	 * Null when the folder has no logo.png. The views then show no icon.
	 */
	static Bitmap image;

	/** Sets the layout folder back to the library's own, before the orientation folder is added. */
	public static void manageLocalizedAssetFolder() {
		STR_LAYOUT = "mmiap/";
	}

	public static void setImageStyle(String imagePath, String layoutPath) {
		// The file name is appended directly, so imagePath must end with '/'.
		try (InputStream in = BillingConfig.getContext().getAssets().open(imagePath + "logo.png")) {
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			image = null;
		}
	}

	/**
	 * Dialogs built after this show no icon until setImageStyle runs again.
	 */
	public static void release() {
		image = null;
	}
}
