/*
 * A title-less dialog whose only content is a spinning ProgressBar on a transparent window, so
 * only the spinner is seen over the page.
 */
package cn.melvirio.simpleshopping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络加载中对话框
 */
public class Dialognetwork extends Dialog {

	public Dialognetwork(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not close it, but the back key still cancels it because the dialog
		// stays cancelable.
		setCanceledOnTouchOutside(false);
	}
}
