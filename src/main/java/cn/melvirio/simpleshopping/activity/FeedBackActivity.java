/*
 * Checks the typed feedback, then posts it to AppConstant.feedbackURL together with the user's uid
 * and a token derived from it. A click on the submit button runs three checks in turn: the text
 * must be non-empty, the network must be up, and only then does submit() start the request. The
 * loading dialog is opened before the POST and closed first thing in both callbacks, so it never
 * stays up after a reply or a failure. The page closes only when the server answers with code 200.
 */
package cn.melvirio.simpleshopping.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.AppConstant;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.NetworkControl;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	private ImageView img_back;
	private EditText et_content;
	private Button btn_submit;

	@Override
	public void initView() {
		setContentView(R.layout.layout_feedback);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The activity itself is the click listener, and onClick tells the views apart by
		// comparing v with these fields, so they must be assigned before any click can arrive.
		img_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			finish();
		} else if (v == btn_submit) {
			// Trimming makes input of only spaces or newlines count as empty, so it is rejected
			// here and never sent.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				MyUtils.showToast(ctx, "请输入反馈内容");
			} else if (!NetworkControl.getNetworkState(ctx)) {
				MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			} else {
				submit(content);
			}
		}
	}

	private void submit(String content) {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		// The token is MD5.GetMD5Code applied to BaseApplication.uid, and the same uid is also
		// sent as plain text under "uID".
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		NameValuePair pcontent = new BasicNameValuePair("content", content);
		// The three pairs are passed as trailing arguments after the callback, in the order token,
		// uID, content.
		HttpUtils.sendPostRequest(ctx, AppConstant.feedbackURL, new NetResult() {

			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				L.i(result);
				try {
					// If "message" or "code" is missing or the body is not JSON, a JSONException
					// is thrown, the stack trace is printed, no toast appears and the page stays
					// open.
					JSONObject json = new JSONObject(result);
					// The server message is shown whatever the code is, but only code 200 closes
					// the page, so on any other code the typed text stays in place for another
					// try.
					MyUtils.showToast(ctx, json.getString("message"));
					if (json.getInt("code") == 200) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "提交失败，请检查网络");
			}
		}, token, uID, pcontent);
	}
}
