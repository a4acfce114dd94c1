/*
 * Shows a "手机常识" detail page by reusing the activity-detail layout with the share icon hidden. The
 * title, the time and the HTML body all come from the launching Intent's extras "title", "time"
 * and "content".
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

/**
 * 手机常识详情：标题、时间和内容都由上一页传入
 */
public class MobileCommonSenseDetailActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_activedetail);
		setBack(findViewById(R.id.iv_back));
		findViewById(R.id.iv_share).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_msgtitle)).setText("手机常识");
		TextView tv_activetitle = (TextView) findViewById(R.id.tv_activetitle);
		TextView tv_activedate = (TextView) findViewById(R.id.tv_activedate);
		WebView webview = (WebView) findViewById(R.id.webview);
		tv_activetitle.setText(getIntent().getStringExtra("title"));
		tv_activedate.setText(getIntent().getStringExtra("time"));
		// The content is rendered as HTML, not shown as text, and with a null base URL any
		// relative links or image paths inside it have no page to resolve against.
		webview.loadDataWithBaseURL(null, getIntent().getStringExtra("content"),
				"text/html", "UTF-8", null);
	}

	@Override
	public void initData() {
	}
}
