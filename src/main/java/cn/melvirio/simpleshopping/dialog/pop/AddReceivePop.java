/*
 * Shows a centered confirm popup over ConfirmOrderActivity: OK opens MyReceiveAddressActivity and
 * cancel only closes it. The constructor builds the window once through initPop, and show can then
 * be called again and again. Every button press dismisses first, which fires the dismiss listener
 * and resets to 1 the background alpha that show lowered to 0.7.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class AddReceivePop implements OnClickListener {
	private PopupWindow popWindow;
	ConfirmOrderActivity ctx;

	public AddReceivePop(ConfirmOrderActivity ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popwinRootView = View.inflate(ctx, R.layout.popwin_addreceiveaddress, null);
		popWindow = MyUtils.getPopWindow(popwinRootView);
		
		
		TextView view = (TextView) popwinRootView
				.findViewById(R.id.tv_addreceiveaddress);
		TextView tv_cancel = (TextView) popwinRootView
				.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) popwinRootView
				.findViewById(R.id.tv_ok);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		
		// Width is 80% of the window width, cut down to an int; for example, 1080 gives 864.
		popWindow.setWidth((int) (MyUtils.getWindowWidth(ctx) * 0.8));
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

	@Override
	public void onClick(View v) {
		// Dismissal runs before the switch, so each button (and any other id) closes the popup and
		// restores alpha 1 before OK starts the next activity.
		popWindow.dismiss();
		switch (v.getId()) {
		case R.id.tv_ok:
			Intent intent = new Intent(ctx,MyReceiveAddressActivity.class);
			ctx.startActivity(intent);
			break;
		case R.id.tv_cancel:
			
			break;

		default:
			break;
		}
	}
}
