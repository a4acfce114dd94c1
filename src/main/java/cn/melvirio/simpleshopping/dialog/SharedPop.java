/*
 * Bottom-anchored share sheet that posts a web page link to one of four social targets through
 * SharedUtils.shareWebpage. The constructor picks the link from the type code, loads the launcher
 * icon as the thumbnail bitmap and builds the popup, so show can be called right after
 * construction. show dims the activity behind the sheet to 0.7 alpha. The dismiss listener
 * restores it to 1 whenever the popup closes, whether by the cancel button or a target tap. Each
 * target row routes to onClick, which closes the sheet and then shares using the matching platform
 * name.
 */
package cn.melvirio.simpleshopping.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.constant.NetConstant;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.SharedUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharedPop implements OnClickListener {
	Activity ctx;
	int type;// 分享类型
	String id;
	private PopupWindow popWindow;
	/**
	 * Order matters: onClick reads indexes 0 to 3 as WeChat friends, Moments, QQ and QZone,
	 * matching the four row ids.
	 */
	protected String[] strname = new String[] { Wechat.NAME,
			WechatMoments.NAME, QQ.NAME, QZone.NAME };
	String sharedUrl, sharedPic, sharedText;
	private Bitmap sharedBit;

	public SharedPop(Activity ctx, int type, String sharedTypeId,
			String sharedPic, String sharedText) {
		super();
		this.ctx = ctx;
		this.type = type;
		this.id = sharedTypeId;
		this.sharedPic = sharedPic;
		this.sharedText = sharedText;

		// Type 3 yields the same product URL as type 1, and any other type value leaves sharedUrl
		// null.
		switch (type) {
		case 0:// 首页非登录状态
			this.sharedUrl = NetConstant.LOGIN_URL;
			break;
		case 1:// 单个产品
			this.sharedUrl = NetConstant.PRODUCT_SHARED_URL + id;
			break;
		case 2:// 单个活动
			this.sharedUrl = NetConstant.ACTIVE_SHARED_URL + id;
			break;
		case 3:
			this.sharedUrl = NetConstant.PRODUCT_SHARED_URL + id;
			break;
		}
		
		
		
		// The bitmap is decoded once per instance on the constructing thread and reused for every
		// share target.
		sharedBit=android.graphics.BitmapFactory.decodeResource(ctx
				.getResources(), R.drawable.ic_launcher);
		initPop();
	}

	private void initPop() {
		// 加载弹出现需要的布局文件
		final View popwinRootView = View.inflate(ctx, R.layout.popwin_share,
				null);
		// 获得一个普通的PopupWindow
		popWindow = MyUtils.getPopWindow(popwinRootView);
		// 加载布局显示X轴宽度填充屏幕................
		popWindow.setWidth(MyUtils.getWindowWidth(ctx));
		popwinRootView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 消失
						popWindow.dismiss();
					}
				});
		popwinRootView.findViewById(R.id.ll_shared_weixin)
				.setOnClickListener(this);
		popwinRootView.findViewById(R.id.ll_shared_pengyouquan)
				.setOnClickListener(this);
		popwinRootView.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
		popwinRootView.findViewById(R.id.ll_shared_qzone).setOnClickListener(
				this);
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 当popupwindow消失的时候 背景透明度恢复1
				MyUtils.setBackAlpha(ctx, 1f);
			}
		});
	}

	// 显示
	public void show(View v) {
		// 显示在屏幕底部.
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	@Override
	public synchronized void onClick(View v) {

		// PopupWindow.dismiss runs the dismiss listener, so the background alpha is back to 1
		// before the share call starts.
		popWindow.dismiss();
		switch (v.getId()) {
		case R.id.ll_shared_weixin:// 微信好友
			SharedUtils.shareWebpage(ctx, sharedUrl, "微云购", sharedText, sharedBit, sharedPic,
					strname[0]);
			break;
		case R.id.ll_shared_pengyouquan:// 微信朋友圈
			SharedUtils.shareWebpage(ctx, sharedUrl, "微云购", sharedText, sharedBit, sharedPic,
					strname[1]);
			break;
		case R.id.ll_shared_qq:// qq好友
			SharedUtils.shareWebpage(ctx, sharedUrl, "微云购", sharedText, sharedBit, sharedPic,
					strname[2]);
			break;
		case R.id.ll_shared_qzone:// qzone好友
			SharedUtils.shareWebpage(ctx, sharedUrl, "微云购", sharedText, sharedBit, sharedPic,
					strname[3]);
			break;
		}

	}

}
