/*
 * Confirmation popup for a points exchange on BounsGoodsDeatilActivity: it shows the cost and
 * title from ctx.mobile and, on confirm, calls ctx.exchange. The text is built once, at
 * construction, so ctx.mobile must already be loaded, and later changes to it won't show in a
 * reused instance.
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

/**
 * 兑换确认弹窗
 */
public class ExchangeSureOrNot implements OnClickListener {
	private PopupWindow popWindow;
	BounsGoodsDeatilActivity ctx;

	public ExchangeSureOrNot(BounsGoodsDeatilActivity ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popwinRootView = View.inflate(ctx, R.layout.popwin_exchangesureornot, null);
		popWindow = MyUtils.getPopWindow(popwinRootView);
		
		TextView tv_goodsexchangedesc = (TextView) popwinRootView.findViewById(R.id.tv_goodsexchangedesc);
		TextView tv_cancel = (TextView) popwinRootView.findViewById(R.id.tv_cancel);
		TextView tv_exchange = (TextView) popwinRootView.findViewById(R.id.tv_exchange);
		// The message joins ctx.mobile.integ and ctx.mobile.title around a line break, so
		// ctx.mobile must be non-null when the popup is constructed.
		tv_goodsexchangedesc.setText("使用"+ctx.mobile.integ+"积分兑换 \n "+ctx.mobile.title);
		tv_cancel.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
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
		// Every click dismisses before branching, so alpha is back to 1 before exchange runs;
		// cancel needs nothing more.
		popWindow.dismiss();
		switch (v.getId()) {
		case R.id.tv_exchange:
			ctx.exchange();
			break;
		case R.id.tv_cancel:

			break;

		default:
			break;
		}
	}


}
