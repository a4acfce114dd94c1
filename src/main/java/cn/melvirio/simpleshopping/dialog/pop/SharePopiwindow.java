/*
 * Bottom-anchored share sheet with four share targets, each tied to a platform name from the share
 * SDK and passed with a fixed link, title, message and the launcher icon bitmap to a shared
 * helper. The layout, icon and listeners are all set up once in the constructor; show only
 * positions the window and dims the background. A tap on any target or on cancel dismisses the
 * sheet, and the dismiss listener restores full window alpha. The context is cast to Activity on
 * each share tap, so it must be one.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.SharedUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharePopiwindow {
	private PopupWindow mPopupWindow;
	/**
	 * Decoded once in the constructor and reused as the thumbnail for every share.
	 */
	Bitmap btm;
	protected Context ctx;
	/**
	 * Order matters: onClick picks index 0 for the weixin view, 1 for the moments view, 2 for QQ
	 * and 3 for QZone.
	 */
	protected String[] strname = { Wechat.NAME, WechatMoments.NAME,QQ.NAME, QZone.NAME };

	public SharePopiwindow(Context ctx) {
		this.ctx = ctx;
		btm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
		init();
	}

	private void init() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.popwin_share, null);
		RelativeLayout tv_cancel = (RelativeLayout) layout.findViewById(R.id.cancel);
		mPopupWindow = MyUtils.getPopWindow(layout);
		// The sheet spans the full window width.
		mPopupWindow.setWidth(MyUtils.getWindowWidth(ctx));
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();

			}

		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
		LinearLayout rl_shared_weixin = (LinearLayout) layout.findViewById(R.id.ll_shared_weixin);
		LinearLayout ll_shared_pengyouquan = (LinearLayout) layout.findViewById(R.id.ll_shared_pengyouquan);
		LinearLayout ll_shared_qq = (LinearLayout) layout.findViewById(R.id.ll_shared_qq);
		LinearLayout ll_shared_qzone = (LinearLayout) layout.findViewById(R.id.ll_shared_qzone);
		// One listener instance serves all four target views and branches on the clicked view's
		// id.
		SharedOnClickListener onSharedClick = new SharedOnClickListener();
		rl_shared_weixin.setOnClickListener(onSharedClick);
		ll_shared_pengyouquan.setOnClickListener(onSharedClick);
		ll_shared_qq.setOnClickListener(onSharedClick);
		ll_shared_qzone.setOnClickListener(onSharedClick);
	}

	public void show(View v) {
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// Dimming to 0.7 is undone by the dismiss listener whenever the sheet closes.
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	private class SharedOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_shared_weixin:
				SharedUtils.shareWebpage((Activity)ctx, "www.baidu.com", "微云购", "我发现一款很好用的APP，微云购，快来下载吧！", btm, null,strname[0]);
				
				break;
			case R.id.ll_shared_pengyouquan:
				SharedUtils.shareWebpage((Activity)ctx, "www.baidu.com", "微云购", "我发现一款很好用的APP，微云购，快来下载吧！", btm, null,strname[1]);
				break;
			case R.id.ll_shared_qq:
				SharedUtils.shareWebpage((Activity)ctx, "www.baidu.com", "微云购", "我发现一款很好用的APP，微云购，快来下载吧！", btm, null,strname[2]);
				break;
			case R.id.ll_shared_qzone:
				SharedUtils.shareWebpage((Activity)ctx, "www.baidu.com", "微云购", "我发现一款很好用的APP，微云购，快来下载吧！", btm, null,strname[3]);
				break;

			default:
				break;
			}
			// Runs after every branch, including the default, so the sheet closes on any tap
			// handled here.
			mPopupWindow.dismiss();
		}
	}
}
