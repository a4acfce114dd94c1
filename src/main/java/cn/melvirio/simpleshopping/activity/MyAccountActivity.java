/*
 * Shows the user's account figures and links to recharge, income/expense details and bonus
 * screens. initData and getInfo (run from every onResume) post the same request to
 * GETUSERINFO_URL. On a 200 reply, saveNewInfo displays amount, exp and save_exp and caches them,
 * along with point, in the "weiyungou" preferences. On a non-200 code or a network failure,
 * loadHistory shows the cached values instead.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {

	private TextView tv_lastbonus;
	private TextView tv_paymoney_count;
	private TextView tv_savemoney_count;
	/**
	 * Holds the last successful figures so loadHistory can show them when a request fails.
	 */
	private SharedPreferences sp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:// 充值
			startNextActivity(RechargeActivity.class);
			break;
		case R.id.tv_inacountoutacount_countdetail:// 收支明细
			startNextActivity(RevenueDeatilsActivity.class);
			break;
		case R.id.tv_mybonus:// 我的奖金
			startNextActivity(MyBounsActivity.class);
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_myaccount);
		setBack(findViewById(R.id.iv_back));
		sp = getSharedPreferences("weiyungou", MODE_PRIVATE);
		TextView tv_inacountoutacount_countdetail = (TextView) findViewById(R.id.tv_inacountoutacount_countdetail);
		TextView tv_mybonus = (TextView) findViewById(R.id.tv_mybonus);
		tv_lastbonus = (TextView) findViewById(R.id.tv_lastbonus);
		TextView tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_paymoney_count = (TextView) findViewById(R.id.tv_paymoney_count);
		tv_savemoney_count = (TextView) findViewById(R.id.tv_savemoney_count);
		tv_recharge.setOnClickListener(this);
		tv_inacountoutacount_countdetail.setOnClickListener(this);
		tv_mybonus.setOnClickListener(this);
	}

	/**
	 * Refreshing on every resume updates the totals after returning from, for example, the
	 * recharge screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInfo();
	}

	private void getInfo() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.GETUSERINFO_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 200) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								JSONObject dataJson = jsonArray
										.getJSONObject(0);
								saveNewInfo(dataJson);
							} else {
								MyUtils.showToast(ctx, "获取最新用户信息失败");
								// Falls back to the cached values; with nothing cached, each field
								// shows "0".
								loadHistory();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "获取最新用户信息失败");
						loadHistory();
					}
				}, token, uID);
	}

	/**
	 * Sends the same request with the same handling as getInfo, so depending on when BaseActivity
	 * calls this, two requests may be sent.
	 */
	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.GETUSERINFO_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 200) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								JSONObject dataJson = jsonArray
										.getJSONObject(0);
								saveNewInfo(dataJson);
							} else {
								MyUtils.showToast(ctx, "获取最新用户信息失败");
								loadHistory();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "获取最新用户信息失败");
						loadHistory();
					}
				}, token, uID);
	}

	protected void loadHistory() {
		// Defaults are "0", so a first launch with no successful fetch shows zeros.
		String amount = sp.getString("amount", "0");
		String save_exp = sp.getString("save_exp", "0");
		String exp = sp.getString("exp", "0");
		tv_lastbonus.setText(amount);
		tv_savemoney_count.setText(save_exp);
		tv_paymoney_count.setText(exp);
	}

	/**
	 * All four fields are read before any view changes, so one missing key throws before anything
	 * is shown or saved.
	 */
	protected void saveNewInfo(JSONObject dataJson) throws JSONException {
		String amount = dataJson.getString("amount");
		String save_exp = dataJson.getString("save_exp");
		// point is cached but not shown on this screen.
		String point = dataJson.getString("point");
		String exp = dataJson.getString("exp");
		tv_lastbonus.setText(amount);
		tv_paymoney_count.setText(exp);
		tv_savemoney_count.setText(save_exp);
		// commit() stores all four values in one synchronous write, so the cache never holds a mix
		// of old and new figures.
		sp.edit().putString("amount", amount).putString("save_exp", save_exp)
				.putString("exp", exp).putString("point", point).commit();
	}
}
