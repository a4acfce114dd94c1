/*
 * Centered confirmation popup for an exchange, built once from its layout at 80% of the window
 * width. Tapping cancel dismisses it. Showing dims the window to 0.7 alpha, and the dismiss
 * listener brings it back to 1.0.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class Sure2ExchangePop {

	private PopupWindow popWindow;
	Context ctx;

	public Sure2ExchangePop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popRotView = View.inflate(ctx, R.layout.popwin_sure2exchange, null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// A 1080 px window gives a popup 1080 * 8 / 10 = 864 px wide.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx) * 8 / 10);
		TextView tv_cancel = (TextView) popRotView.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView)popRotView.findViewById(R.id.tv_sure);
		TextView tv_paybouns = (TextView)popRotView.findViewById(R.id.tv_paybouns);
		TextView tv_exchangegoods = (TextView)popRotView.findViewById(R.id.tv_exchangegoods);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal path, so the background is always restored once the
				// popup closes.
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});

	}

	public void show(View v) {

		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}
}
