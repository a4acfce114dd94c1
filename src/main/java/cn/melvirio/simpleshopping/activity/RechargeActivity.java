/*
 * Lets the user pick one of two payment rows, marked by swapping a checked or unchecked drawable
 * on each row, and then checks the entered amount on confirm. HOW_PAY is the only state shared
 * between clicks: a row tap sets it, and the confirm branch reads it. On confirm the amount is
 * checked first and the method second, so an empty amount with no method chosen shows the amount
 * prompt.
 */
package cn.melvirio.simpleshopping.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MyUtils;

/**
 * 账户充值
 */
public class RechargeActivity extends BaseActivity {
	private ImageView img_back;
	private EditText et_amount;
	private LinearLayout ll_alipay_pay, ll_weixin_pay;
	private TextView tv_alipaycheck, tv_weixincheck;
	private Button btn_ok;
	private Drawable checked, nochecked;

	/**
	 * HOW_PAY starts as "" and is never null, so equals can always be called on it. It keeps the
	 * last row tapped until the activity ends.
	 */
	private String HOW_PAY = "";// 充值方式:1:支付宝；2:微信

	private final String ALIPAY_PAY = "1";
	private final String WEIXIN_PAY = "2";

	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_amount = (EditText) findViewById(R.id.et_amount);
		ll_alipay_pay = (LinearLayout) findViewById(R.id.ll_alipay_pay);
		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		tv_alipaycheck = (TextView) findViewById(R.id.tv_alipaycheck);
		tv_weixincheck = (TextView) findViewById(R.id.tv_weixincheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		// setBounds is needed because setCompoundDrawables draws a drawable at its current bounds.
		// Without them the mark would have zero size and not show. The same two Drawable instances
		// are shared by both rows.
		checked = this.getResources().getDrawable(R.drawable.selected);
		checked.setBounds(0, 0, checked.getMinimumWidth(),
				checked.getMinimumHeight());

		nochecked = this.getResources().getDrawable(R.drawable.select);
		nochecked.setBounds(0, 0, nochecked.getMinimumWidth(),
				nochecked.getMinimumHeight());

		// Both rows start unchecked, which matches HOW_PAY being empty.
		tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
		tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);

		img_back.setOnClickListener(this);
		ll_alipay_pay.setOnClickListener(this);
		ll_weixin_pay.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			finish();
		} else if (v == ll_alipay_pay) {// 支付宝
			// Choosing one row always unchecks the other, so at most one row is marked and HOW_PAY
			// always names the marked row.
			tv_alipaycheck.setCompoundDrawables(null, null, checked, null);
			tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
			HOW_PAY = ALIPAY_PAY;
		} else if (v == ll_weixin_pay) {// 微信
			tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
			tv_weixincheck.setCompoundDrawables(null, null, checked, null);
			HOW_PAY = WEIXIN_PAY;
		} else if (v == btn_ok) {
			// The amount is only tested for emptiness and is not parsed as a number here.
			String amount = et_amount.getText().toString().trim();
			if (TextUtils.isEmpty(amount)) {
				MyUtils.showToast(ctx, "请输入充值金额");
			} else if (HOW_PAY.equals(ALIPAY_PAY)) {// 支付宝
				MyUtils.showToast(ctx, "该功能暂未实现");
			} else if (HOW_PAY.equals(WEIXIN_PAY)) {// 微信
				MyUtils.showToast(ctx, "该功能暂未实现");
			} else {
				MyUtils.showToast(ctx, "请选择支付方式");
			}
		}
	}
}
