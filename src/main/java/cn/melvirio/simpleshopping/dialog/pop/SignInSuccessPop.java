/*
 * Centered popup announcing points earned at sign-in, with the point count inserted into the
 * message on each show call. Tapping anywhere on the popup's root view dismisses it, and the
 * dismiss listener restores the window alpha that show lowered to 0.7.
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

public class SignInSuccessPop {

	private PopupWindow popWindow;
	private TextView tv_fen;
	Context ctx;

	public SignInSuccessPop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popRotView = View.inflate(ctx, R.layout.popwin_signinsuccess, null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// Eighty percent of the window width in integer math: a 1080 px window gives 864 px.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx) * 8 / 10);
		tv_fen = (TextView)popRotView.findViewById(R.id.tv_fen);
		popRotView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});

	}

	public void show(View v,String code) {
		// The code string is inserted unchanged, so "10" shows as a message reading +10 points.
		tv_fen.setText("恭喜您获得  +"+code+" 积分！");
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}
}
