/*
 * Shows the user's referral summary: total referred people over two levels, combined income, the
 * count for each level and a phone value. Each onResume calls initData, which posts token and uID
 * through HttpUtils. On code 200 the first element of "data" is saved to the "weiyungou"
 * preferences and displayed. On any other code or a failed request, a toast appears and the last
 * saved values are shown instead. Tapping a level row opens RecommendListActivity with "which" set
 * to "1" or "2". sp is assigned in initView, which must run before initData or loadHistory use it.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：我的推荐详情
 */
public class MyRecommendBodyActivity extends BaseActivity {

	private TextView tv_alldownp;
	private TextView tv_totalcountin;
	private TextView tv_level_1_count;
	private TextView tv_level_2_count;
	private TextView tv_myrecommendp;

	private SharedPreferences sp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_level1:
			startNextActivity(new Intent(ctx, RecommendListActivity.class).putExtra("which", "1"));
			break;
		case R.id.ll_level2:
			startNextActivity(new Intent(ctx, RecommendListActivity.class).putExtra("which", "2"));
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_myrecommendbody);
		setBack(findViewById(R.id.iv_back));

		tv_alldownp = (TextView) findViewById(R.id.tv_alldownp);
		tv_totalcountin = (TextView) findViewById(R.id.tv_totalcountin);
		tv_level_1_count = (TextView) findViewById(R.id.tv_level_1_count);
		tv_level_2_count = (TextView) findViewById(R.id.tv_level_2_count);
		tv_myrecommendp = (TextView) findViewById(R.id.tv_myrecommendp);

		LinearLayout ll_level1 = (LinearLayout) findViewById(R.id.ll_level1);
		LinearLayout ll_level2 = (LinearLayout) findViewById(R.id.ll_level2);
		ll_level1.setOnClickListener(this);
		ll_level2.setOnClickListener(this);

		// This preferences file is the cache that loadHistory reads when the server cannot supply
		// fresh numbers.
		sp = getSharedPreferences("weiyungou", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void initData() {
		// The loading dialog is driven by a handler message, and both callbacks send CLOSE_DIALOG
		// before doing anything else.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair pair = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair pair1 = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.GETUSERINFO_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A missing "code" throws JSONException, which is only printed, so the
							// views are neither refreshed nor filled from the cache.
							int code = jsonObject.getInt("code");
							switch (code) {
							case 200:
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// Only the first element is used. An empty array throws
								// JSONException and leaves the views as they were.
								saveNewInfo(jsonArray.getJSONObject(0));
								break;

							default:
								MyUtils.showToast(ctx,"获取最新用户信息失败");
								loadHistory();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx,"获取最新用户信息失败");
						loadHistory();
					}
				},pair, pair1);
	}

	protected void loadHistory() {
		// The defaults apply before any successful fetch: counts show 0, income shows "0.0元" and
		// the phone shows "--". With saved counts 3 and 5 the total reads "8人".
		tv_alldownp.setText((sp.getInt("Recom1_cont", 0) + sp.getInt("Recom2_cont", 0)) + "人");
		tv_totalcountin.setText((sp.getFloat("income", 0) + sp.getFloat("incometwo",0)) + "元");
		tv_level_1_count.setText(sp.getInt("Recom1_cont", 0) + "");
		tv_level_2_count.setText(sp.getInt("Recom2_cont", 0) + "");
		tv_myrecommendp.setText(sp.getString("Recom1_tel", "--"));
	}

	protected void saveNewInfo(JSONObject jsonObject) throws JSONException {
		int Recom1_cont = jsonObject.getInt("Recom1_cont");
		int Recom2_cont = jsonObject.getInt("Recom2_cont");
		double income = jsonObject.getDouble("income");
		double incometwo = jsonObject.getDouble("incometwo");
		String Recom1_tel = jsonObject.getString("Recom1_tel");
		// Income is narrowed to float for storage, so cached values may print differently from the
		// double shown after a fresh fetch. commit() writes synchronously before the views update.
		sp.edit().putInt("Recom1_cont", Recom1_cont).putInt("Recom2_cont",Recom2_cont).putFloat("income", (float) income).putFloat("incometwo", (float) incometwo).putString("Recom1_tel", Recom1_tel).commit();
		tv_alldownp.setText((Recom1_cont + Recom2_cont) + "人");
		// The doubles are added before concatenation. For example, 12.5 and 3.0 give "15.5元".
		tv_totalcountin.setText((income + incometwo) + "元");
		tv_level_1_count.setText(Recom1_cont + "");
		tv_level_2_count.setText(Recom2_cont + "");
		tv_myrecommendp.setText(Recom1_tel);
	}
}
