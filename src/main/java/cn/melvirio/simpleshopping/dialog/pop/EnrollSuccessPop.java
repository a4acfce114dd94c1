/*
 * Centered popup that closes on a tap anywhere in its root view. Its dismiss listener restores
 * background alpha to 1 and then calls initAll on the context. So the context passed in must be a
 * NewActiveActivity, or the cast fails at dismissal.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.NewActiveActivity;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class EnrollSuccessPop {
	private PopupWindow popWindow;
	private Context ctx;

	public EnrollSuccessPop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View v = View.inflate(ctx, R.layout.popwin_enrollsuccess, null);
		popWindow = MyUtils.getPopWindow(v);
		popWindow.setWidth((int) (MyUtils.getWindowWidth(ctx) * 0.8));
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Alpha goes back to 1 before initAll runs.
				MyUtils.setBackAlpha(ctx, 1);
				((NewActiveActivity)ctx).initAll();
			}
		});
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}
}
