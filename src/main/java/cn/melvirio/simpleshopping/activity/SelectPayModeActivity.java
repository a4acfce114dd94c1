/*
 * Lets the user pick the alipay, weixin or balance payment mode for an order and passes the choice
 * on to the password screen. initData() reads the order number, total and balance from the intent
 * and shows them. initView() loads the two marker drawables and registers this activity as click
 * listener for the back image, the three payment rows and the confirm button. Each row click
 * redraws the right-hand markers and stores its code in HOW_PAY, which the confirm button reads to
 * decide whether to launch InputPayPwdActivity.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MyUtils;

/**
 * 选择支付方式
 */
public class SelectPayModeActivity extends BaseActivity {
	private TextView tv_total_price;// 商品的总价
	private LinearLayout ll_alipay_pay, ll_weixin_pay, ll_balance_pay;
	private TextView tv_alipaycheck, tv_weixincheck, tv_balancecheck;
	private Button btn_ok;
	private ImageView img_back;
	private int which = 1;// 默认选择的是支付宝
	/**
	 * Empty until a row is clicked, so pressing the confirm button first matches no branch and
	 * does nothing.
	 */
	private String HOW_PAY = "";
	/**
	 * Codes passed on as the "payment" extra.
	 */
	private final String ALIPAY_PAY="1";
	private final String WEIXIN_PAY="2";
	private final String BALANCE_PAY="3";
	private String order_no;
	private String payment;
	private String isamount;
	private TextView tv_balance;// 余额
	private String totalMoney, balance;

	@Override
	public void onClick(View v) {
		// Both extras must hold numeric text: they are parsed on every click, before any branch
		// and even for the back button, and parseDouble throws on null or non-numeric text.
		double db_balance = Double.parseDouble(balance);
		double db_totalMoney=Double.parseDouble(totalMoney);
		if (v == img_back) {// 返回
			finish();
		} else if (v == ll_alipay_pay) {// 支付宝支付
		// When the balance is below the total, the balance row's marker is drawn as checked next
		// to the selected row; otherwise only the selected row is marked.
		if (db_balance < db_totalMoney) {
			tv_alipaycheck.setCompoundDrawables(null, null, checked, null);
			tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
			tv_balancecheck.setCompoundDrawables(null, null, checked, null);
		} else {
			tv_alipaycheck.setCompoundDrawables(null, null, checked, null);
			tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
			tv_balancecheck.setCompoundDrawables(null, null, nochecked, null);
		}
		HOW_PAY = ALIPAY_PAY;
		} else if (v == ll_weixin_pay) {// 微信支付
		if (db_balance < db_totalMoney) {
			tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
			tv_weixincheck.setCompoundDrawables(null, null, checked, null);
			tv_balancecheck.setCompoundDrawables(null, null, checked, null);
		} else {
			tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
			tv_weixincheck.setCompoundDrawables(null, null, checked, null);
			tv_balancecheck.setCompoundDrawables(null, null, nochecked, null);
		}
		HOW_PAY = WEIXIN_PAY;
		} else if (v == ll_balance_pay) {// 余额支付
		// With the balance below the total every marker is drawn unchecked, otherwise only the
		// balance row is checked; HOW_PAY is set in both cases.
		if (db_balance < db_totalMoney) {
			tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
			tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
			tv_balancecheck.setCompoundDrawables(null, null, nochecked, null);
		} else {
			tv_alipaycheck.setCompoundDrawables(null, null, nochecked, null);
			tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
			tv_balancecheck.setCompoundDrawables(null, null, checked, null);
		}
		HOW_PAY = BALANCE_PAY;
		} else if (v == btn_ok) {
			if (HOW_PAY.equals(ALIPAY_PAY)) {// 如果是支付宝支付，则去输入支付密码
				Intent intent = new Intent();
				intent.setClass(v.getContext(), InputPayPwdActivity.class);
				intent.putExtra("order_no", order_no);
				intent.putExtra("payment", HOW_PAY);
				// isamount tells the next screen whether to pay from the balance: "0" here, "1" in
				// the balance branch. The payment extra carries HOW_PAY, not the payment value
				// read in initData().
				intent.putExtra("isamount", "0");
				L.i(order_no+","+payment+","+isamount);
				startActivity(intent);
				// Finishing takes this screen off the back stack, so leaving the password screen
				// does not return here.
				finish();
			} else if (HOW_PAY.equals(WEIXIN_PAY)) {// 如果选择的是微信支付
				MyUtils.showToast(ctx, "该功能暂未实现");
			} else if (HOW_PAY.equals(BALANCE_PAY)) {// 如果选择的是余额支付，则去输入余额密码
				Intent intent = new Intent();
				intent.setClass(v.getContext(), InputPayPwdActivity.class);
				intent.putExtra("order_no", order_no);
				intent.putExtra("payment", HOW_PAY);
				intent.putExtra("isamount", "1");
				L.i(order_no+","+payment+","+isamount+".......");
				startActivity(intent);
				finish();
			}
		}
	}

	private Drawable checked;
	private Drawable nochecked;

	@Override
	public void initView() {
		setContentView(R.layout.layout_pay_mode);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		ll_alipay_pay = (LinearLayout) findViewById(R.id.ll_alipay_pay);
		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		ll_balance_pay = (LinearLayout) findViewById(R.id.ll_balance_pay);
		tv_alipaycheck = (TextView) findViewById(R.id.tv_alipaycheck);
		tv_weixincheck = (TextView) findViewById(R.id.tv_weixincheck);
		tv_balancecheck = (TextView) findViewById(R.id.tv_balancecheck);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		checked = getResources().getDrawable(R.drawable.selected);
		// setCompoundDrawables draws with the drawable's own bounds, so each marker gets bounds
		// set once here to its minimum size.
		checked.setBounds(0, 0, checked.getMinimumWidth(),
				checked.getMinimumHeight());
		nochecked = getResources().getDrawable(R.drawable.select);
		nochecked.setBounds(0, 0, nochecked.getMinimumWidth(),
				nochecked.getMinimumHeight());

		btn_ok.setOnClickListener(this);
		img_back.setOnClickListener(this);
		ll_alipay_pay.setOnClickListener(this);
		ll_weixin_pay.setOnClickListener(this);
		ll_balance_pay.setOnClickListener(this);
	}

	@Override
	public void initData() {
		order_no = getIntent().getStringExtra("order_no");// 获取订单的编号
		payment = getIntent().getStringExtra("payment");
		isamount = getIntent().getStringExtra("isamount");
		totalMoney = getIntent().getStringExtra("totalMoney");
		// Shown as text here and parsed as numbers on every click in onClick().
		balance = getIntent().getStringExtra("balance");
		tv_total_price.setText(totalMoney);
		tv_balance.setText("余额￥ " + balance);
	}
}
