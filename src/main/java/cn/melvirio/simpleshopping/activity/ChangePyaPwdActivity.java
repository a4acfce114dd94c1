/*
 * Collects a new payment password. When SecurityPasswordEditText reports a completed entry,
 * onNumCompleted starts ConfirmPayPwdActivity with the entry as the "num" extra. Partial entries
 * are ignored, and the back image closes the screen.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.weight.SecurityPasswordEditText;

/**
 * 修改
 */
public class ChangePyaPwdActivity extends BaseActivity implements
		SecurityPasswordEditText.SecurityEditCompleListener {
	private ImageView img_back;
	private SecurityPasswordEditText edit_pwd;

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			finish();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_set_paid_pwd);
		img_back = (ImageView) findViewById(R.id.img_back);
		edit_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
		img_back.setOnClickListener(this);
		// Registering this activity as the listener is what routes completed input to
		// onNumCompleted.
		edit_pwd.setSecurityEditCompleListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onNumCompleted(String num) {
		Intent intent = new Intent(ctx, ConfirmPayPwdActivity.class);
		intent.putExtra("num", num);
		startActivity(intent);
	}

	@Override
	public void unCompleted(String num) {

	}

}
