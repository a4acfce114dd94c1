/*
 * Shows the about screen and, on load, posts a paged order-list request for the stored user.
 * initView inflates the layout and reads user_id from preferences. initData must run after it,
 * because the request's token and uID both come from that value. The loading dialog is raised
 * before the request and closed in both the success and failure callbacks; the response body is
 * only written to the log. Clicks on the back image close the screen, and clicks on the content
 * view replace its text.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;

import org.apache.http.Header;

public class AboutWegActivity extends BaseActivity{
	private TextView tv_content;
	private ImageView img_back;
	private int pageIndex=1;
	private String user_id;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back://返回
			finish();
			break;
		// Overwrites whatever text the layout first placed in the content view.
		case R.id.tv_content:
			tv_content.setText("关于微E购");
			break;
		}
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.layout_aboutus);
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		img_back = (ImageView) this.findViewById(R.id.img_back);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
	}

	@Override
	public void initData() {
		// Without a connection no request is made and the dialog is never raised, so only the
		// toast appears.
		if (NetworkControl.getNetworkState(ctx)) {
			loadingHandler.sendEmptyMessage(SHOW_DIALOG);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			params.put("pageSize", "20");
			params.put("pageIndex", pageIndex+"");
			params.put("status", "0");
			client.post(AppConstant.orderlistURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
					String result = new String(responseBody);
					L.i(result);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
					error.printStackTrace();
				}
			});
		} else {
			MyUtils.showToast(ctx, "网络连接失败，请检查网络");
		}
	}
}
