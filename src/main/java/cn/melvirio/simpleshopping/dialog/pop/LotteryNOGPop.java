/*
 * Popup centered 50 pixels above the middle, with two controls, iv_closewin and tv_gono, that each
 * just dismiss it. It is 90% of the window width. show lowers background alpha to 0.7, and the
 * dismiss listener sets it back to 1. The class-level onClick is empty, since each control has its
 * own listener.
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

public class LotteryNOGPop implements OnClickListener {
	private PopupWindow popWindow;
	Context ctx;

	public LotteryNOGPop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popRotView = View.inflate(ctx, R.layout.popwin_no, null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// Multiplying before dividing keeps integer precision: 1080*9/10 = 972.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx)*9/10);
		popRotView.findViewById(R.id.iv_closewin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		TextView tv_gono = (TextView) popRotView.findViewById(R.id.tv_gono);
		tv_gono.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// The y offset of -50 moves the window up from the exact center.
		popWindow.showAtLocation(v, Gravity.CENTER, 0, -50);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	@Override
	public void onClick(View v) {
	}
}
