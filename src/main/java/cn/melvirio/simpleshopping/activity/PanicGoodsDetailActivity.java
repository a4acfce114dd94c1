/*
 * A flash-sale product detail screen with three tab headers, each switching to its own WebView.
 * initView binds the views and registers this activity as click listener on the three header rows.
 * onClick first resets all tabs through resetAll, then highlights the tapped one. The header
 * labels, indicator views and WebViews are fields because both methods share them.
 */
package cn.melvirio.simpleshopping.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.weight.RollViewPager3_4;

/**
 * 抢购商品详情
 */
public class PanicGoodsDetailActivity extends BaseActivity {

	private TextView tv_imgtxtdeatil;
	private TextView tv_goodssetting;
	private TextView tv_packandserveice;

	/**
	 * Indicator views under each tab header; only the selected tab's is visible.
	 */
	private View v_imgtxtdeatil;
	private View v_goodssetting;
	private View v_packandserveice;
	private WebView web_content1;
	private WebView web_content2;
	private WebView web_content3;

	@Override
	public void onClick(View v) {
		// Resetting first leaves exactly one tab highlighted after a header tap. An id matching no
		// case leaves all three deselected with every WebView hidden.
		resetAll();
		switch (v.getId()) {
		case R.id.rl_imgtxtdeatil:
			tv_imgtxtdeatil.setTextColor(Color.parseColor("#fa4555"));
			v_imgtxtdeatil.setVisibility(View.VISIBLE);
			web_content1.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goodssetting:
			tv_goodssetting.setTextColor(Color.parseColor("#fa4555"));
			v_goodssetting.setVisibility(View.VISIBLE);
			web_content2.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_packandserveice:
			tv_packandserveice.setTextColor(Color.parseColor("#fa4555"));
			v_packandserveice.setVisibility(View.VISIBLE);
			web_content3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Indicators become INVISIBLE so the header layout keeps its size, while WebViews become GONE
	 * so the hidden ones take no space.
	 */
	private void resetAll() {
		tv_imgtxtdeatil.setTextColor(Color.parseColor("#767676"));
		tv_goodssetting.setTextColor(Color.parseColor("#767676"));
		tv_packandserveice.setTextColor(Color.parseColor("#767676"));
		v_imgtxtdeatil.setVisibility(View.INVISIBLE);
		v_goodssetting.setVisibility(View.INVISIBLE);
		v_packandserveice.setVisibility(View.INVISIBLE);
		web_content1.setVisibility(View.GONE);
		web_content2.setVisibility(View.GONE);
		web_content3.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		// The header rows must be bound before the label, indicator and WebView fields are filled;
		// a header tap before initView finishes would reach resetAll with null fields.
		setContentView(R.layout.activity_panicgoodsdetail);
		setBack(findViewById(R.id.iv_back));
		RollViewPager3_4 pager = (RollViewPager3_4) findViewById(R.id.pager_imgs);
		LinearLayout points = (LinearLayout) findViewById(R.id.ll_points);
		TextView tvGoodsName = (TextView) findViewById(R.id.tv_goodsname);
		TextView tvGoodsPrice = (TextView) findViewById(R.id.tv_goodsprice);
		TextView tvOldPrice = (TextView) findViewById(R.id.tv_oldprice);
		TextView tvEndTime = (TextView) findViewById(R.id.tv_endtime);
		TextView tvGoodsInfo = (TextView) findViewById(R.id.tv_goodsinfo);
		WebView webDesc = (WebView) findViewById(R.id.webview_desc);
		TextView tvDirect2buy = (TextView) findViewById(R.id.tv_direct2buy);

		RelativeLayout rl_imgtxtdeatil = (RelativeLayout) findViewById(R.id.rl_imgtxtdeatil);
		RelativeLayout rl_goodssetting = (RelativeLayout) findViewById(R.id.rl_goodssetting);
		RelativeLayout rl_packandserveice = (RelativeLayout) findViewById(R.id.rl_packandserveice);
		tv_imgtxtdeatil = (TextView) findViewById(R.id.tv_imgtxtdeatil);
		tv_goodssetting = (TextView) findViewById(R.id.tv_goodssetting);
		tv_packandserveice = (TextView) findViewById(R.id.tv_packandserveice);
		v_imgtxtdeatil = findViewById(R.id.v_imgtxtdeatil);
		v_goodssetting = findViewById(R.id.v_goodssetting);
		v_packandserveice = findViewById(R.id.v_packandserveice);
		rl_imgtxtdeatil.setOnClickListener(this);
		rl_goodssetting.setOnClickListener(this);
		rl_packandserveice.setOnClickListener(this);
		
		web_content1 = (WebView) findViewById(R.id.web_content1);
		web_content2 = (WebView) findViewById(R.id.web_content2);
		web_content3 = (WebView) findViewById(R.id.web_content3);

	}

	@Override
	public void initData() {

	}

}
