/*
 * Keeps at most one ProgressDialog in a static field, and each show call first dismisses and
 * forgets whatever dialog was there before.
 */
package cn.melvirio.simpleshopping.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的加载对话框（同一时间只显示一个）
 */
public class NetworkLodingDialog {
	private static ProgressDialog dialog;

	public static void showLoadingDialog(String msg, Context ctx) {
		dismiss();
		dialog = new ProgressDialog(ctx);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// 所在界面已关闭
			}
			// The field is cleared even when dismiss threw, so the next show always starts from an
			// empty slot.
			dialog = null;
		}
	}
}
