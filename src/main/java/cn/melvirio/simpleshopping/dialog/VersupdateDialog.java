/*
 * Modal dialog that compares the installed app with a server-reported version and offers a
 * download. The constructor only stores the context, version string and download URL. Views, the
 * UpdateManager and the message are set up in onCreate, which runs when the dialog is first shown.
 * If UpdateManager.isUpdate returns true, the confirm button appears beside the installed
 * versionName; otherwise only a latest-version notice is shown. Confirming dismisses the dialog
 * and passes appUrl to downLoadApk, or shows a toast when the URL is null or empty.
 */
package cn.melvirio.simpleshopping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MyUtils;

/**
 * 版本更新对话框
 * 
 */
public class VersupdateDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private String version;
	private TextView text_view;
	private Button btn_sureupda, btn_cancel;
	private UpdateManager updateManager;
	private String appUrl;

	public VersupdateDialog(Context context, String version, String appUrl) {
		super(context);

		this.context = context;
		this.version = version;
		this.appUrl = appUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.versupdata);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		text_view = (TextView) findViewById(R.id.text_view);
		btn_sureupda = (Button) findViewById(R.id.btn_sureupda);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// The back key and outside taps cannot close the dialog, so the two buttons are the only
		// way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		
		// Replaces the current thread's StrictMode policy with one that permits everything, and
		// the change stays in force after the dialog closes.
		StrictMode.ThreadPolicy policy  = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		updateManager = new UpdateManager(context);

		btn_sureupda.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		

		if (updateManager.isUpdate(version)) {
			btn_sureupda.setVisibility(View.VISIBLE);
			// If the package lookup throws, the text view keeps its layout text while the confirm
			// button stays visible.
			try {
				text_view.setText("当前版本:"
						+ MyUtils
								.getContext()
								.getPackageManager()
								.getPackageInfo(
										MyUtils.getContext().getPackageName(),
										0).versionName + "\n\n新版本：" + version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} else {
			btn_sureupda.setVisibility(View.GONE);
			text_view.setText("您的当前版本\n\n已是最新版本");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_sureupda:
			dismiss();
			if (TextUtils.isEmpty(appUrl)) {
				MyUtils.showToast(context, "暂无法获取新版下载地址，请稍后重试。");
			} else {
				updateManager.downLoadApk(context, appUrl);
			}
			break;
		default:
			break;
		}
	}

}
