/*
 * One shared instance shows the library's dialogs, and each show stores the new dialog so that
 * dismiss closes the latest one. The buttons do not end a billing themselves. Confirm posts what
 * 2, arg1 1 with the callback to the task handler. Cancel and the result's OK put the code on the
 * callback and post what 5 to the other handler. Every dialog is non-cancelable, so it can be left
 * only through its buttons.
 */
package mm.sms.purchasesdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import mm.sms.purchasesdk.PurchaseCallback;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.AuthRequest;
import mm.sms.purchasesdk.device.BillingConfig;

/**
 * Shows the library's views, plain AlertDialogs on BillingConfig.getContext(): the first-use
 * notice, the confirm view and the result.
 */
public final class PurchaseDispatcher {

	private static PurchaseDispatcher instance;

	private AlertDialog dialog;

	public static synchronized PurchaseDispatcher getInstance() {
		if (instance == null) {
			instance = new PurchaseDispatcher();
		}
		return instance;
	}

	public void startInit(Handler taskHandler, Handler handler, PurchaseCallback callback) {
		// The notice's OK has no listener, so pressing it only closes the dialog.
		show(builder().setMessage(BillingConfig.getWelcomeNotice()).setPositiveButton("确定", null));
	}

	/** Confirm sends the order to the task thread; cancel ends the billing with ORDER_CANCEL. */
	public void showAuth(final Handler taskHandler, final Handler handler, final PurchaseCallback callback,
			AuthRequest request) {
		show(builder().setMessage("计费代码：" + request.paycode + "\n资费：" + request.price + "元\n交易号：" + request.tradeId)
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						taskHandler.obtainMessage(2, 1, 0, callback).sendToTarget();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						callback.setCode(PurchaseCode.ORDER_CANCEL);
						handler.obtainMessage(5, callback).sendToTarget();
					}
				}));
	}

	/** OK ends the billing with the code. */
	public void showResult(int code, final PurchaseCallback callback, Handler taskHandler, final Handler handler) {
		// From here the callback carries the result code; the OK press only posts it on.
		callback.setCode(code);
		show(builder().setMessage(PurchaseCode.getDescription(code)).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						handler.obtainMessage(5, callback).sendToTarget();
					}
				}));
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private static AlertDialog.Builder builder() {
		Context context = BillingConfig.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("话费支付").setCancelable(false);
		// The icon is logo.png scaled by density: a 48x48 image at density 1.5 becomes
		// round(48*1.5) = 72 pixels square.
		Bitmap image = ResourceConfig.image;
		if (image != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(image,
					Math.round(image.getWidth() * ResourceConfig.density),
					Math.round(image.getHeight() * ResourceConfig.density), true)));
		}
		return builder;
	}

	private void show(AlertDialog.Builder builder) {
		dialog = builder.show();
	}
}
