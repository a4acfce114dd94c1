/*
 * Builds a centered popup from the customer-service tel layout and closes it when tv_call is
 * tapped. show sets background alpha to 0.7 and the dismiss listener sets it back to 1, so every
 * way of closing restores it.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class CallPhonePop {
	private PopupWindow popWindow;
	Context ctx;

	public CallPhonePop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popRotView = View.inflate(ctx,R.layout.dialog_customer_service_tel, null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// Multiplying before dividing keeps integer precision: 8*1080/10 = 864.
		popWindow.setWidth(8*MyUtils.getWindowWidth(ctx)/10);
		TextView tv_call = (TextView) popRotView.findViewById(R.id.tv_call);
		tv_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only dismisses the popup; no call is started here.
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1);
			}
		});
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}
}
