/*
 * Shows one item that can be bought with points and carries out its redemption. initView reads the
 * item id from the Intent and the cached point balance from shared preferences. initData then
 * fetches the item, parseJson fills mobile from the first object of "data", and setData renders
 * it. A tap on the exchange button only opens an ExchangeSureOrNot popup; exchange is public so it
 * can be invoked from outside. exchange checks the balance, then either sends the request at once
 * with address id "0" or, for typs "2", first collects an address through
 * MyReceiveAddress2Activity and sends it from onActivityResult.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.dialog.pop.ExchangeBackCodePopWin;
import cn.melvirio.simpleshopping.dialog.pop.ExchangeSureOrNot;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分换礼商品详情
 */
public class BounsGoodsDeatilActivity extends BaseActivity {

	/**
	 * Item id from the launching Intent. It is sent as chang_id when loading details and as goo_id
	 * when redeeming.
	 */
	private String id;
	private ImageView iv_bounsgoodsimg;
	private TextView tv_bounsgoodsname;
	private TextView tv_boundsneedpay;
	private WebView tv_goodsdesc;
	private WebView tv_goodsyouknow;

	/**
	 * Null until the detail request succeeds. onClick refuses to open the confirm popup while it
	 * is null.
	 */
	public Mobile mobile;
	ExchangeSureOrNot pop;
	/**
	 * Point balance as a decimal string, read from the "weiyungou" preferences in initView with a
	 * default of "0". It is lowered locally after each successful exchange and not written back to
	 * the preferences here.
	 */
	private String point;

	@Override
	public void onClick(View v) {

		if (mobile == null) {
			MyUtils.showToast(ctx, "获取商品详情信息失败，请检查网络");
			return;
		}
		// The popup is created once and reused for later taps.
		if (pop == null) {
			pop = new ExchangeSureOrNot(this);
		}
		pop.show(v);

	}

	public void exchange() {
		// 判断积分够不够
		int intpoint = Integer.parseInt(point);
		int needpoint = Integer.parseInt(mobile.integ);

		if (intpoint < needpoint) {
			MyUtils.showToast(ctx, "账户积分不足，无法兑换。");
			return;
		}

		// typs "2" needs a delivery address, so the request waits until the address screen
		// returns. Every other type goes out immediately with "0" as the address id.
		if (mobile.typs.equals("2")) {
			MyUtils.showToast(ctx, "请选择收货地址。");

			setReceiveAddress();

			return;
		}

		sendExchange("0");

	}

	public void setReceiveAddress() {
		Intent intent = new Intent(this, MyReceiveAddress2Activity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked: any returned Intent whose "id" extra is
		// non-empty triggers the exchange.
		if (data != null) {
			String addressId = data.getExtras().getString("id");
			
			if (!TextUtils.isEmpty(addressId)) {
				sendExchange(addressId);
			}
		}
	}

	private void sendExchange(String addid) {

		loadingHandler.sendEmptyMessage(SHOW_DIALOG);

		BasicNameValuePair key = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair goo_id = new BasicNameValuePair("goo_id", id);
		// addid is either "0" for items without delivery or the id of the chosen address.
		BasicNameValuePair acceptid = new BasicNameValuePair("acceptid", addid);

		System.out.println(uID);
		System.out.println(goo_id);
		System.out.println(acceptid);

		HttpUtils.sendPostRequest(ctx, NetConstant.EXCHANGEBOUNSGOODS_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);

				try {
					JSONObject js = new JSONObject(result);

					MyUtils.showToast(ctx, js.getString("message"));

					// The server message is shown whatever the code. Only code 200 reads the order
					// number and updates the balance.
					if (js.getInt("code") == 200) {
						JSONObject data = js.getJSONArray("data").getJSONObject(0);
						String order_no = data.getString("order_no");
						// Deducts the price locally, e.g. "500" minus integ "200" leaves "300". A
						// second exchange on the same screen is therefore checked against the
						// reduced balance.
						point = String.valueOf(Integer.parseInt(point) - Integer.parseInt(mobile.integ));

						// iv_bounsgoodsimg serves only as the anchor view for the order-number
						// popup.
						new ExchangeBackCodePopWin(BounsGoodsDeatilActivity.this, order_no).show(iv_bounsgoodsimg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "兑换失败，请检查网络");
			}
		}, key, uID, goo_id, acceptid);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_bounsgoodsdetail);
		setBack(findViewById(R.id.iv_back));
		
		id = getIntent().getStringExtra("id");
		iv_bounsgoodsimg = (ImageView) findViewById(R.id.iv_bounsgoodsimg);
		tv_bounsgoodsname = (TextView) findViewById(R.id.tv_bounsgoodsname);
		tv_boundsneedpay = (TextView) findViewById(R.id.tv_boundsneedpay);
		tv_goodsdesc = (WebView) findViewById(R.id.tv_goodsdesc);
		tv_goodsyouknow = (WebView) findViewById(R.id.tv_goodsyouknow);

		findViewById(R.id.tv_exchange).setOnClickListener(this);
		
		point = getSharedPreferences("weiyungou", Context.MODE_PRIVATE).getString("point", "0");

	}

	@Override
	public void initData() {
	    // Unlike sendExchange, no loading dialog is shown here. A failure only shows a toast and
	    // leaves mobile null.
	    BasicNameValuePair key = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair chang_id = new BasicNameValuePair("chang_id", id);

		HttpUtils.sendPostRequest(ctx, NetConstant.BOUNSEXCHANGEGOODSDETAILS_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);

					JSONArray data = js.getJSONArray("data");
					// Only the first element of "data" is used. An empty array throws
					// JSONException, which is caught, so setData never runs.
					parseJson(data.getJSONObject(0));

					// Must follow parseJson, because it reads every field of mobile.
					setData();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "获取商品详情信息失败，请检查网络");
			}
		}, key, uID, chang_id);
	}

	protected void setData() {

		// 商品图片
		ImageLoader.getInstance().displayImage(mobile.imgUrl, iv_bounsgoodsimg);
		tv_bounsgoodsname.setText(mobile.title);
		tv_boundsneedpay.setText(mobile.integ + "积分");
		// The description and notice fields are HTML, loaded as UTF-8 text/html with no base URL.
		tv_goodsdesc.loadDataWithBaseURL(null, mobile.tcount, "text/html", "UTF-8", null);
		tv_goodsyouknow.loadDataWithBaseURL(null, mobile.notice, "text/html", "UTF-8", null);
	}

	protected void parseJson(JSONObject jsonObject) throws JSONException {
		mobile = new Mobile();
		System.out.println(jsonObject.toString());
		mobile.title = jsonObject.getString("title");
		mobile.id = jsonObject.getString("id");
		mobile.typs = jsonObject.getString("typs");
		mobile.imgUrl = jsonObject.getString("img_src");
		// htmlImageStyle is prefixed to both HTML fields, so its markup comes before the server's
		// content when rendered.
		mobile.notice = BaseApplication.htmlImageStyle + jsonObject.getString("notice");
		mobile.tcount = BaseApplication.htmlImageStyle + jsonObject.getString("tcount");
		mobile.integ = jsonObject.getString("integ");
	}

}
