/*
 * A checkout screen that lets the user pick Alipay, WeChat or account balance to pay an order and
 * passes balance payments on to a password screen. initView binds the views and wires every
 * clickable to this activity. initData reads the order number and total from the launching intent
 * and starts an async request for the user's balance. onClick keeps the selection in two fields,
 * HOW_PAY (the channel code) and accountPay (whether the balance is ticked). It redraws the three
 * check marks from them, using the balance and total to decide when the balance alone covers the
 * order.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity {
	private ImageView img_back;

	private LinearLayout ll_alipay_pay, ll_weixin_pay, ll_balance_pay;
	private TextView tv_alipaycheck, tv_weixincheck, tv_balancecheck,
			tv_total_price, tv_balance;
	private Drawable checked, nochecked;
	private Button btn_ok;

	private String totalMoney;
	private String balance = "0";// 余额未取到之前按0计，点击不致崩溃
	private String user_id;

	private boolean isUseAmount;

	private int which = 1;

	private String HOW_PAY = "";// 支付方式:1:支付宝支付；2:微信支付； 3:余额支付

	private final String ALIPAY_PAY = "1";
	private final String WEIXIN_PAY = "2";
	private final String BALANCE_PAY = "3";

	private String order_no, payStatus, payment, isamount;
	/**
	 * True while the balance row is ticked, alone or together with a channel when the balance
	 * falls short; the channel branches read it to decide whether to keep the balance tick.
	 */
	private boolean accountPay;// 更改标记

	/**
	 * Only use_amount is used, as the isamount extra sent with a balance payment.
	 */
	private String use_amount = "1", no_use_amount = "0";

	@Override
	public void onClick(View v) {

		// Parsed on every click, the back button included. balance is whatever the last response
		// wrote, and totalMoney is always the intent's full amount, not the shortfall that may be
		// on screen.
		double db_balance = Double.parseDouble(balance);
		double db_totalMoney = Double.parseDouble(totalMoney);
		if (v == img_back) {
			super.onBackPressed();
			this.finish();
		} else if (v == ll_alipay_pay) {// 支付宝支付

			if (accountPay) {// 如果先前已经勾选了余额支付，即为混合支付。

				tv_alipaycheck.setCompoundDrawables(null, null, checked, null);
				tv_weixincheck
						.setCompoundDrawables(null, null, nochecked, null);

				// With the balance ticked and balance 30, total 100, the toast shows 70.0 and the
				// balance tick stays, giving a mixed payment. With balance 150 the balance alone
				// would cover the order, so picking a channel drops the balance.
				if (db_balance < db_totalMoney) {// 自动提醒余额不足
					double least = db_totalMoney - db_balance;
					MyUtils.showToast(ctx, "余额不足，您还需支付：" + least);
					tv_balancecheck.setCompoundDrawables(null, null, checked,
							null);
				} else {// 不再使用余额支付
					accountPay = false;
					tv_balancecheck.setCompoundDrawables(null, null, nochecked,
							null);
				}

			} else {// 设置为支付宝支付
				tv_alipaycheck.setCompoundDrawables(null, null, checked, null);
				tv_weixincheck
						.setCompoundDrawables(null, null, nochecked, null);
				tv_balancecheck
						.setCompoundDrawables(null, null, nochecked, null);
			}
			
			HOW_PAY = ALIPAY_PAY;

		} else if (v == ll_weixin_pay) {// 微信支付
			if (accountPay) {// 如果先前已经勾选了余额支付，即为混合支付。
				tv_alipaycheck
						.setCompoundDrawables(null, null, nochecked, null);
				tv_weixincheck.setCompoundDrawables(null, null, checked, null);
				if (db_balance < db_totalMoney) {// 自动提醒余额不足
					double least = db_totalMoney - db_balance;
					MyUtils.showToast(ctx, "余额不足，您还需支付：" + least);
					tv_balancecheck.setCompoundDrawables(null, null, checked,
							null);
				} else {// 不再使用余额支付
					accountPay = false;
					tv_balancecheck.setCompoundDrawables(null, null, nochecked,
							null);
				}
			} else {// 设置为微信支付
				tv_alipaycheck
						.setCompoundDrawables(null, null, nochecked, null);
				tv_weixincheck.setCompoundDrawables(null, null, checked, null);
				tv_balancecheck
						.setCompoundDrawables(null, null, nochecked, null);
			}

			HOW_PAY = WEIXIN_PAY;
		} else if (v == ll_balance_pay) {// 余额支付,
			if (!accountPay) {// 勾选账户余额
				// Example: balance 30 and total 100 give least 70.0. Alipay is ticked together
				// with the balance, HOW_PAY becomes the Alipay code and the price line shows 70.0.
				if (db_balance < db_totalMoney) {// 自动提醒余额不足

					double least = db_totalMoney - db_balance;
					MyUtils.showToast(ctx, "余额不足，您还需支付：" + least);
					accountPay = true;
					if (accountPay) {
						tv_alipaycheck.setCompoundDrawables(null, null, checked,
								null);
						tv_weixincheck.setCompoundDrawables(null, null,
								nochecked, null);
						tv_balancecheck.setCompoundDrawables(null, null,
								checked, null);
						HOW_PAY = ALIPAY_PAY;
					} else {
						tv_alipaycheck.setCompoundDrawables(null, null,
								nochecked, null);
						tv_weixincheck.setCompoundDrawables(null, null,
								checked, null);
						tv_balancecheck.setCompoundDrawables(null, null,
								checked, null);
					}
					// Only the label changes, so later comparisons still use the full totalMoney.
					tv_total_price.setText(least + "");

				} else {// 使用全部余额支付
					// The balance covers the whole order, so it is the only tick and the code
					// becomes BALANCE_PAY.
					accountPay = true;
					tv_alipaycheck
							.setCompoundDrawables(null, null, nochecked, null);
					tv_weixincheck.setCompoundDrawables(null, null, nochecked,
							null);
					tv_balancecheck
							.setCompoundDrawables(null, null, checked, null);
					HOW_PAY = BALANCE_PAY;
				}

			} else {// 取消使用余额
				// A second tap on the balance row clears every tick and HOW_PAY, so confirming
				// asks for a method again.
				accountPay = false;
				tv_alipaycheck
						.setCompoundDrawables(null, null, nochecked, null);
				tv_weixincheck.setCompoundDrawables(null, null, nochecked, null);
				tv_balancecheck.setCompoundDrawables(null, null, nochecked,
						null);
				HOW_PAY = "";
			}
			System.out.println("HOW_PAY  " + HOW_PAY);
		} else if (v == btn_ok) {
			// 支付通道
			if (HOW_PAY.equals(ALIPAY_PAY)) {// 支付宝支付
				MyUtils.showToast(ctx, "该功能暂未实现");
			} else if (HOW_PAY.equals(WEIXIN_PAY)) {// 微信支付
				MyUtils.showToast(ctx, "该功能暂未实现");
			} else if (HOW_PAY.equals(BALANCE_PAY)) {// 余额支付
				Intent intent = new Intent();
				intent.setClass(v.getContext(), InputPayPwdActivity.class);
				intent.putExtra("order_no", order_no);
				intent.putExtra("payment", HOW_PAY);
				intent.putExtra("isamount", use_amount);
				startActivity(intent);
				// Finishing here means going back from the password screen skips this selection
				// screen.
				OrderPayActivity.this.finish();
			} else if (HOW_PAY.equals("")) {
				MyUtils.showToast(ctx, "请选择支付方式");
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_pay_mode);
		img_back = (ImageView) findViewById(R.id.img_back);

		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");

		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		ll_alipay_pay = (LinearLayout) findViewById(R.id.ll_alipay_pay);
		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		ll_balance_pay = (LinearLayout) findViewById(R.id.ll_balance_pay);

		tv_alipaycheck = (TextView) findViewById(R.id.tv_alipaycheck);
		tv_weixincheck = (TextView) findViewById(R.id.tv_weixincheck);
		tv_balancecheck = (TextView) findViewById(R.id.tv_balancecheck);
		tv_balance = (TextView) findViewById(R.id.tv_balance);

		// setCompoundDrawables draws with the drawable's current bounds, so they are set once here
		// from the minimum size, or the tick icons would not show.
		checked = this.getResources().getDrawable(R.drawable.selected);
		checked.setBounds(0, 0, checked.getMinimumWidth(),
				checked.getMinimumHeight());

		nochecked = this.getResources().getDrawable(R.drawable.select);
		nochecked.setBounds(0, 0, nochecked.getMinimumWidth(),
				nochecked.getMinimumHeight());

		// All five views share this activity as listener; onClick tells them apart by reference.
		btn_ok.setOnClickListener(this);
		this.img_back.setOnClickListener(this);
		ll_alipay_pay.setOnClickListener(this);
		ll_weixin_pay.setOnClickListener(this);
		ll_balance_pay.setOnClickListener(this);

	}

	/**
	 * Posts the user id and an MD5 token of it and, on a 200 reply, stores data[0].amount in
	 * balance and shows it. The reply arrives later on a callback, so until then balance stays
	 * "0".
	 */
	private void getUserAmountData() {
		if (NetworkControl.getNetworkState(ctx)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			client.post(AppConstant.getUserInfoURL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// A non-200 success, a failure or a JSONException leaves balance at
							// its previous value.
							if (statusCode == 200) {
								try {
									String result = new String(responseBody);
									L.i(result);
									JSONObject jsonObject = new JSONObject(
											result);
									balance = jsonObject
											.getJSONArray("data")
											.getJSONObject(0)
											.getString("amount");
									L.i("balance" + balance + "...........");
									tv_balance.setText("余额￥ " + balance);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							error.printStackTrace();
						}
					});
		} else {
			MyUtils.showToast(ctx, "网络链接失败，请检查网络");
		}
	}

	@Override
	public void initData() {
		// The balance request is started first but completes asynchronously. tv_total_price must
		// already be bound by initView.
		getUserAmountData();
		order_no = getIntent().getStringExtra("order_no");
		totalMoney = getIntent().getStringExtra("totalMoney");
		tv_total_price.setText(totalMoney);
	}

}
