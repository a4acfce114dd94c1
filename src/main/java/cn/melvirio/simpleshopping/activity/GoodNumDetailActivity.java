/*
 * Shows the detail layout for an item whose id comes from the intent. It sets up the back button,
 * looks up the share icon, description web view, image pager, number and price views into locals,
 * and strikes through the old price. initData and onClick are empty.
 */
package cn.melvirio.simpleshopping.activity;

import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

public class GoodNumDetailActivity extends BaseActivity {
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_goodnumdetail);
		setBack(findViewById(R.id.iv_back));
		
		String id = getIntent().getStringExtra("id");
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		WebView webview_desc = (WebView) findViewById(R.id.webview_desc);
		ViewPager pager_imgs = (ViewPager) findViewById(R.id.pager_imgs);
		TextView tv_telnum = (TextView) findViewById(R.id.tv_telnum);
		TextView tv_numprice = (TextView) findViewById(R.id.tv_numprice);
		TextView tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		// setFlags replaces the paint's whole flag set with strike-through only, rather than
		// adding to the existing flags.
		tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		TextView tv_collectnum = (TextView) findViewById(R.id.tv_collectnum);
		TextView tv_direct2buy = (TextView) findViewById(R.id.tv_direct2buy);
		
	}

	@Override
	public void initData() {
		
	}

}
