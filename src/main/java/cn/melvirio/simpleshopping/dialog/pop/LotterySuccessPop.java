/*
 * Shows a centered prize popup after a lottery win, with the prize amount filled in on each show
 * call, and sends its two action views either to the coupon screen or to a share popup built on
 * first use. The window and its listeners are built once in the constructor, so one instance can
 * be shown many times. Showing dims the host window to 0.7 alpha, and every dismissal, whichever
 * view causes it, restores alpha 1.0 through the dismiss listener. The context must be an Activity
 * when the share view is tapped, because it is cast for the share popup.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MyCouponActivity;
import cn.melvirio.simpleshopping.dialog.SharedPop;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class LotterySuccessPop implements OnClickListener {

	private PopupWindow popWindow;
	View anchor;
	Context ctx;
	private TextView tv_pricemoney;

	public LotterySuccessPop(Context ctx) {
		this.ctx = ctx;
		initPop();
	}

	private void initPop() {
		View popRotView = View.inflate(ctx, R.layout.popwin_haslottery, null);
		popWindow = MyUtils.getPopWindow(popRotView);
		// Ninety percent of the window width, multiplied before dividing in integer math: a 1080
		// px window gives 1080 * 9 / 10 = 972 px.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx) * 9 / 10);
		TextView tv_2count = (TextView)popRotView.findViewById(R.id.tv_2count);
		tv_pricemoney = (TextView)popRotView.findViewById(R.id.tv_pricemoney);
		TextView tv_lotteryshared = (TextView)popRotView.findViewById(R.id.tv_lotteryshared);
		ImageView iv_closewin = (ImageView)popRotView.findViewById(R.id.iv_closewin);
		tv_2count.setOnClickListener(this);
		tv_lotteryshared.setOnClickListener(this);
		iv_closewin.setOnClickListener(new OnClickListener() {
			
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

	/**
	 * The anchor is kept so the share popup can attach to the same view after this one is
	 * gone.
	 */
	public void show(View v , int price) {
		anchor = v;
		// The integer price is joined straight to the suffix text, so a price of 5 shows as "5"
		// followed by the coupon wording.
		tv_pricemoney.setText(price+"元优惠卷");
		// The y offset of -50 places the popup 50 px off the exact center of the anchor's window.
		popWindow.showAtLocation(v, Gravity.CENTER, 0, -50);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	private SharedPop pop;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_2count:
			// Dismissing first runs the dismiss listener, so the background alpha is back to 1.0
			// before the coupon screen starts.
			popWindow.dismiss();
			ctx.startActivity(new Intent(ctx, MyCouponActivity.class));
			break;
		case R.id.tv_lotteryshared:
			popWindow.dismiss();			
			// The share popup is created on the first share tap and reused on later taps.
			if(null == pop )
			{
				pop = new SharedPop((Activity)ctx, 0,"0", "", "我发现一款很好用的app,微云购，快来下载体验吧！！");
			}
			// The anchor is the view passed to the most recent show call.
			pop.show(anchor);
			break;

		default:
			break;
		}
	}
	
	public void dismiss()
	{
		// The guard makes dismiss a no-op when the window was never shown or is already closed.
		if(popWindow !=null && popWindow.isShowing())
		{
			popWindow.dismiss();
		}
	}
}
