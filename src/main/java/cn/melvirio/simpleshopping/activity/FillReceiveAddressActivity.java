/*
 * Shows the receive-address form with a working back button. initView looks up the receiver,
 * phone, region, address and code fields and the commit view into local variables only, and no
 * click handling or data loading follows.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

public class FillReceiveAddressActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_fillreceiveaddress);
		setBack(findViewById(R.id.iv_back));
		
		EditText et_reveiver = (EditText) findViewById(R.id.et_reveiver);
		EditText et_filltellnum = (EditText) findViewById(R.id.et_filltellnum);
		EditText et_fillcc = (EditText) findViewById(R.id.et_fillcc);
		EditText et_filladdre = (EditText) findViewById(R.id.et_filladdre);
		EditText et_fillcode = (EditText) findViewById(R.id.et_fillcode);
		TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
	}

	@Override
	public void initData() {
		
	}

}
