/*
 * Bottom-anchored, full-width input popup for posting a reply to an item. show binds the send
 * button to the current id and criid, picks the hint by whether criid is "0", and focuses the text
 * field. Send reads the trimmed text and posts it with the user's token to
 * NetConstant.CRITICALFRIENDAROUND_URL, then reports the outcome by toast. The window stays open
 * after sending, and background alpha is never changed.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CriticalPop {
	private Context ctx;
	private PopupWindow popWindow;
	private TextView tv_send;
	private EditText et_criticalcontent;

	public CriticalPop(Context ctx) {
		this.ctx = ctx;
		init();
	}

	private void init() {
		View popRootview = View.inflate(ctx, R.layout.popwin_sendcritical, null);
		popWindow = MyUtils.getPopWindow(popRootview);
		et_criticalcontent = (EditText) popRootview.findViewById(R.id.et_criticalcontent);
		tv_send = (TextView) popRootview.findViewById(R.id.tv_send);
		
		popWindow.setWidth(MyUtils.getWindowWidth(ctx));
	}

	/**
	 * criid must be non-null because equals is called on it; backUsername is read only when criid
	 * is not "0".
	 */
	public void show(View v, final String id,final String criid,String backUsername) {
		
		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when send is tapped, not when the popup is shown; an empty
				// field is sent as an empty tcont.
				critical(et_criticalcontent.getText().toString().trim(),id,criid);
			}
		});
		// A criid of "0" gives the plain hint; any other value puts backUsername into the hint.
		if (criid.equals("0")) {
			et_criticalcontent.setHint("回复：");
		} else {
			et_criticalcontent.setHint("回复  "+backUsername+":");
		}
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// Both focus flags are set before requestFocus so the field can take focus in touch mode
		// once the popup is up.
		et_criticalcontent.setFocusable(true);
		et_criticalcontent.setFocusableInTouchMode(true);
		et_criticalcontent.requestFocus();
	}

	/**
	 * trim is the reply text, id is sent as communityid, and criId is sent as evalid.
	 */
	protected void critical(String trim, String id, String criId) {
		NameValuePair token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair evalid = new BasicNameValuePair("evalid", criId);
		NameValuePair communityid = new BasicNameValuePair("communityid", id);
		NameValuePair tcont = new BasicNameValuePair("tcont", trim);
		// The callback's toasts are the only feedback to the user; on success the raw result is
		// also printed to stdout.
		HttpUtils.sendPostRequest(ctx, NetConstant.CRITICALFRIENDAROUND_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println("回复成功result::::"+result);
				MyUtils.showToast(ctx,"回复成功。");
			}
			@Override
			public void onFault() {
				MyUtils.showToast(ctx,"回复失败，请检查网络。");
			}
		},token,rID,evalid,communityid,tcont);
	}
}
