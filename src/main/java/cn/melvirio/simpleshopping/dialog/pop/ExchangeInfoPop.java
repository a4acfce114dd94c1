/*
 * Centered popup whose fill-address action closes the window and opens FillReceiveAddressActivity.
 * It is 80% of the window width. show lowers background alpha to 0.7 and the dismiss listener sets
 * it back to 1, so leaving by any route restores it.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.FillReceiveAddressActivity;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class ExchangeInfoPop {
	private PopupWindow popWindow;
	Context ctx;

	public ExchangeInfoPop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {

		View popRotView = View.inflate(ctx,R.layout.popwin_sure2exchange,null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// Multiplying before dividing keeps integer precision: 8*720/10 = 576.
		popWindow.setWidth(8*MyUtils.getWindowWidth(ctx)/10);
		TextView view = (TextView) popRotView.findViewById(R.id.tv_paybouns);
		TextView tv_fillreceiveaddress = (TextView) popRotView.findViewById(R.id.tv_fillreceiveaddress);
		tv_fillreceiveaddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first restores alpha before the new activity starts.
				popWindow.dismiss();
				ctx.startActivity(new Intent(ctx,FillReceiveAddressActivity.class));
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
