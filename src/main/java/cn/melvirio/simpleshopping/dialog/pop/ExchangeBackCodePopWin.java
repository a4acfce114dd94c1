/*
 * Centered popup that shows, in tv_goodsexchangecode, the order number passed to the constructor.
 * The text is set only once, in initPop, so a different orderno needs a new instance. Tapping
 * anywhere in the root view dismisses it, and dismissal restores the background alpha that show
 * set to 0.7.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BounsGoodsDeatilActivity;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class ExchangeBackCodePopWin implements OnClickListener {
	private PopupWindow popWindow;
	BounsGoodsDeatilActivity ctx;

	public ExchangeBackCodePopWin(BounsGoodsDeatilActivity ctx, String orderno) {
		this.ctx = ctx;
		initPop(orderno);
	}

	private void initPop(String orderno) {
		View popwinRootView = View.inflate(ctx, R.layout.popwin_exchangesuccess, null);
		popWindow = MyUtils.getPopWindow(popwinRootView);
		
		
		TextView tv_goodsexchangecode = (TextView) popwinRootView.findViewById(R.id.tv_goodsexchangecode);
		tv_goodsexchangecode.setText(orderno);
		// The class itself listens on the whole root view, and onClick ignores which view was
		// tapped.
		popwinRootView.setOnClickListener(this);
		
		// The 0.8 scale is cut down to an int: a width of 720 gives 576.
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
		popWindow.dismiss();
	}
}
