/*
 * Drop-down menu with two actions for one item id: zan posts a request to
 * NetConstant.ZANFRIENDAROUND_URL, and the other action hands the id to a caller's callback. init
 * builds the half-width animated window once. show must be called each time, because it rebinds
 * both listeners to the current id and callbacks, so a reused instance acts on the last id shown.
 * No background alpha is changed here.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CriticalAndZanPop {
	private Context ctx;
	private PopupWindow popupWindow;
	private LinearLayout ll_zan;
	private LinearLayout ll_critical;
	
	public CriticalAndZanPop(Context ctx) {
		this.ctx=ctx;
		init();
	}

	private void init() {
		View popRootView = View.inflate(ctx,R.layout.popwin_zanandcritical,null);
		ll_zan = (LinearLayout) popRootView.findViewById(R.id.ll_zan);
		ll_critical = (LinearLayout) popRootView.findViewById(R.id.ll_critical);
		
		popupWindow = MyUtils.getPopWindow(popRootView);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setWidth(MyUtils.getWindowWidth(ctx)/2);
	}

	public void show(View v, final String id, final NetResult zanResult,final NetResult criticalResult) {
		ll_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zan(id,zanResult);
			}
		});
		ll_critical.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				critical(id,criticalResult);
			}
		});
		// The window is placed half a screen width left of the anchor and raised by the anchor's
		// height; for a 1080-wide screen and a 120px row it shifts by -540 and -120.
		popupWindow.showAsDropDown(v, -(MyUtils.getWindowWidth(ctx)/2), -(v.getHeight()));
	}


	/**
	 * No request is made here; the id goes to criticalResult.onSuccess, and a null callback just
	 * closes the menu.
	 */
	protected void critical(String id,NetResult criticalResult) {
		popupWindow.dismiss();
		if (criticalResult != null) {
			criticalResult.onSuccess(id);
		}
	}

	/**
	 * The request carries a token from MD5.GetMD5Code of BaseApplication.uid, the uid itself as
	 * rID, and the item id as communityid. zanResult receives the response, and the menu is
	 * dismissed after the send call.
	 */
	protected void zan(String id,NetResult zanResult) {
		NameValuePair token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair communityid = new BasicNameValuePair("communityid", id);
		HttpUtils.sendPostRequest(ctx, NetConstant.ZANFRIENDAROUND_URL, zanResult, token,rID,communityid);
		popupWindow.dismiss();
	}

	
}
