/*
 * Shows shipping details for an order. initData copies the order number, express number and
 * express name from the launching intent into three labelled text views, and the back image closes
 * the screen.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

public class LogisticInfoActivity extends BaseActivity {
	private ImageView img_back;
	private TextView tv_order_number,tv_wuliu_company,tv_express_number,tv_info;
	private String order_no,express_no,express_name;

	@Override
	public void onClick(View v) {
		if (v==img_back) {
			finish();
		}
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_logistic_information);
		img_back=(ImageView) findViewById(R.id.img_back);
		tv_order_number=(TextView) findViewById(R.id.tv_order_number);
		tv_wuliu_company=(TextView) findViewById(R.id.tv_wuliu_company);
		tv_express_number=(TextView) findViewById(R.id.tv_express_number);
		tv_info=(TextView) findViewById(R.id.tv_info);
		
		img_back.setOnClickListener(this);
		// tv_info gets this listener, but onClick only reacts to img_back, so tapping tv_info does
		// nothing.
		tv_info.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		order_no=getIntent().getStringExtra("order_no");
		express_no=getIntent().getStringExtra("express_no");
		express_name=getIntent().getStringExtra("express_name");
		// String concatenation turns an absent extra into the text "null" after the label.
		tv_order_number.setText("订单号:" + order_no);
		tv_wuliu_company.setText("快递单号:" + express_no);
		tv_express_number.setText("快递名称:" + express_name);
		
	}
}
