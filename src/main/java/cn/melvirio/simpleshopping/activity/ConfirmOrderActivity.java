/*
 * Shows an order confirmation screen for goods passed in the launching Intent, works out the
 * member-discounted total, and submits the order to the server before handing off to a payment
 * screen. initData reads the Intent extras and stored settings, starts the default-address and
 * membership-level requests, and fills in the displayed totals; onResume then fetches usable
 * coupons for the undiscounted total. Network callbacks post to a Handler to switch the address
 * block and the coupon label, while the popups write the chosen coupon id and delivery mode into
 * fields that goPay reads. goPay restarts from the discounted amount on every tap, subtracts the
 * coupon price shown in tv_coupon, and branches on whereFrom between a cart order and a
 * single-product order.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.CouponItemAdapter;
import cn.melvirio.simpleshopping.adapter.ShoppingCartProductAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.AddressBean;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.bean.UserCoupons;
import cn.melvirio.simpleshopping.dialog.pop.AddReceivePop;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All order state lives in fields that are shared between the lifecycle methods, the HTTP
 * callbacks and the popup listeners; goPay is the single consumer that reads addressId, coupid,
 * howReceive and discount_pay_money together.
 */
public class ConfirmOrderActivity extends BaseActivity {
	private TextView tv_add_time, tv_name, tv_phone, tv_address, tv_coupon,
			total_price, tv_total_price, tv_total_count, tv_huiyuanlevel,
			tv_distribution_mode, tv_receiveaddress;
	private ListView myListview;
	private RelativeLayout rl_defailt_address,
			rl_distribution_mode, rl_memeber_zekou, rl_coupon;
	private AddressBean bean;
	private LinearLayout ll_receiveaddress;
	private Button btn_pay;
	private ImageView img_back;
	private EditText et_mark;
	private Drawable checked, nochecked;
	private List<GoodsInfoBean> productList;
	/**
	 * Assigned only once, at the end of initData's discount step, so goPay can reset
	 * real_pay_money from it on every tap.
	 */
	private String discount_pay_money;// 折后未减优惠券的金额
	/**
	 * totalMoney is the pre-discount amount from the Intent and is fed to BigDecimal, so it must
	 * be a plain decimal string; whereFrom is expected to be "from_shopcart" or "from_product",
	 * and any other value leaves the totals unset and makes goPay send nothing.
	 */
	private String totalMoney, real_pay_money, totalCount, addressId,
			whereFrom, product_price, type, tag;
	private String distribution_mode = "";
	/**
	 * Filled by pullJson, which appends on each call; only element 0 is ever shown as the order
	 * address.
	 */
	private List<AddressBean> datas = new ArrayList<AddressBean>();
	private String balance = "0.00";
	/**
	 * Read once at start-up and read again in goPay, so a pay password turned on in between is
	 * seen.
	 */
	private boolean is_pay;
	/**
	 * "0" means no coupon is chosen. Any other value is a coupon id set by the coupon popup, and
	 * it makes goPay subtract the number shown in tv_coupon.
	 */
	private String coupid = "0";
	private String user_id;
	private String coupom_price;
	/**
	 * Stays null until the first successful coupon response; the coupon popup receives it as it
	 * stands at the moment of the tap.
	 */
	private List<UserCoupons> coupons_list;
	/**
	 * Sent as acceptyp in both order forms; it only ever holds SEND_TO_ME or TO_SHOP.
	 */
	private String howReceive = "2";// 根据提货方式显示派送方式
	private final String SEND_TO_ME = "2";// 派送给我
	private final String TO_SHOP = "1";// 到店消费
	/**
	 * Message codes for handler: the first two switch between the add-address prompt and the
	 * filled address block, and the last two set the coupon label.
	 */
	private static final int NO_SHOW_ADDRESS = 0;
	private static final int SHOW_ADDRESS = 1;
	private static final int USE_COUPON = 2;
	private static final int NO_USE_COUPON = 3;
	/**
	 * Built with the default constructor, so it is bound to the Looper of the thread that creates
	 * the activity, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_SHOW_ADDRESS:
				tv_receiveaddress.setVisibility(View.VISIBLE);
				ll_receiveaddress.setVisibility(View.GONE);
				break;
			case SHOW_ADDRESS:
				tv_receiveaddress.setVisibility(View.GONE);
				ll_receiveaddress.setVisibility(View.VISIBLE);
				break;
			case USE_COUPON:
				L.i("................");
				if ("0".equals(coupid)) {// 已选的优惠券保留其金额，下单时要用
					tv_coupon.setText("有可用用优惠券");
				}
				break;
			case NO_USE_COUPON:
				L.i("....////");
				tv_coupon.setText("无可用优惠券");
				break;
			}
			super.handleMessage(msg);
		}
	};
	AddReceivePop pop;
	private int which = 1;

	@Override
	public void initView() {
		setContentView(R.layout.layout_orderconfirm);
		myListview = (ListView) findViewById(R.id.myListview);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_mark = (EditText) findViewById(R.id.et_mark);
		rl_defailt_address = (RelativeLayout) findViewById(R.id.rl_defailt_address);
		tv_receiveaddress = (TextView) findViewById(R.id.tv_receiveaddress);// 请添加收货地址
		tv_huiyuanlevel = (TextView) findViewById(R.id.tv_huiyuanlevel);
		rl_distribution_mode = (RelativeLayout) findViewById(R.id.rl_distribution_mode);
		rl_memeber_zekou = (RelativeLayout) findViewById(R.id.rl_memeber_zekou);
		ll_receiveaddress = (LinearLayout) findViewById(R.id.ll_receiveaddress);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_distribution_mode = (TextView) findViewById(R.id.tv_distribution_mode);
		total_price = (TextView) findViewById(R.id.total_price);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_total_count = (TextView) findViewById(R.id.tv_total_count);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		// 选中时的图标
		checked = getResources().getDrawable(R.drawable.selected);
		// setCompoundDrawables draws nothing for a drawable without bounds, so both icons get
		// their minimum size here before the delivery popup uses them.
		checked.setBounds(0, 0, checked.getMinimumWidth(),
				checked.getMinimumHeight());
		nochecked = getResources().getDrawable(R.drawable.select);
		nochecked.setBounds(0, 0, nochecked.getMinimumWidth(),
				nochecked.getMinimumHeight());

		rl_defailt_address.setOnClickListener(this);
		rl_distribution_mode.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Has to come before getDefaultAddress, which sends user_id and uses its MD5 hash as the
		// request token.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");
		is_pay = PreferenceHelper.readBoolean(ctx, SettingBase.class.getName(),
				"is_pay");
		/**
		 * 获取地址默认信息
		 */
		getDefaultAddress();
		// The extras and the list are expected to be present; the same extra is read again in
		// goPay for single-product orders.
		productList = (List<GoodsInfoBean>) getIntent().getExtras().get(
				"productList");
		totalMoney = getIntent().getStringExtra("totalMoney");
		totalCount = getIntent().getStringExtra("totalCount");
		whereFrom = getIntent().getStringExtra("whereFrom");
		product_price = getIntent().getStringExtra("product_price");
		type = getIntent().getStringExtra("type");
		tag = getIntent().getStringExtra("tag");

		// The pattern ends in a space, which shows up in the text. The value is the device clock
		// when the screen opens, not an order time from the server.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strDate = formatter.format(curDate);
		tv_add_time.setText(strDate);

		myListview.setAdapter(new ShoppingCartProductAdapter(ctx, productList));

		// The discount is read as a whole-number percentage by the branch below; "0" means the
		// member has no discount.
		String disc = BaseApplication.sp.getString("discount", "1");

		// tag "1" marks a special-price item, which pays totalMoney unchanged and gets no member
		// discount.
		if ("1".equals(tag)) {
			real_pay_money = totalMoney;
		} else if (disc.equals("0")) {
			disc = "1";
			tv_huiyuanlevel.setText("无折扣");
			real_pay_money = new BigDecimal(totalMoney)
					.multiply(new BigDecimal(disc))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else if (!tag.equals("1")) {
			// Example: disc "85" gives i 85 and dis 0.85, so the label reads 8.5 followed by the
			// discount suffix, and a totalMoney of "100" becomes 85.0000, which is rounded half-up
			// to "85.00".
			int i = Integer.parseInt(disc);
			float dis = i / 100f;
			disc = dis + "";
			tv_huiyuanlevel.setText((10 * dis) + "折");
			real_pay_money = new BigDecimal(totalMoney)
					.multiply(new BigDecimal(disc))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {
			tv_huiyuanlevel.setText("无折扣");
			real_pay_money = totalMoney;
		}
		// Snapshot taken before any coupon is applied; because goPay always starts again from
		// here, repeated pay taps never subtract a coupon twice.
		discount_pay_money = real_pay_money;

		// Runs after the discount label has been set, because its callback puts the level title in
		// front of whatever text the label already holds.
		getVip();

		// Cart orders always show the discount and coupon rows and the discounted total.
		if (whereFrom.equals("from_shopcart")) {
			rl_memeber_zekou.setVisibility(View.VISIBLE);
			rl_coupon.setVisibility(View.VISIBLE);
			tv_total_price.setText(real_pay_money);
			total_price.setText(real_pay_money);
			tv_total_count.setText("共" + totalCount + "件商品");

		} else if (whereFrom.equals("from_product")) {
			// A special-price single product hides the discount and coupon rows and shows
			// totalMoney, which equals real_pay_money in this case anyway.
			if ("1".equals(tag)) {
				rl_memeber_zekou.setVisibility(View.GONE);
				rl_coupon.setVisibility(View.GONE);
				tv_total_price.setText(totalMoney);
				total_price.setText(totalMoney);
				tv_total_count.setText("共" + totalCount + "件商品");
			} else {
				rl_memeber_zekou.setVisibility(View.VISIBLE);
				rl_coupon.setVisibility(View.VISIBLE);
				tv_total_price.setText(real_pay_money);
				total_price.setText(real_pay_money);
				tv_total_count.setText("共" + totalCount + "件商品");
			}
		}

	}

	/**
	 * Posts BaseApplication.uid with its MD5 as token; the other requests use user_id instead. On
	 * code 200 it puts either the first data entry's title or, for tag "1", a fixed special-price
	 * label in front of tv_huiyuanlevel's text. Any other code leaves the label alone, and bad
	 * JSON is only logged.
	 */
	private void getVip() {
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx,
				NetConstant.USERVIP_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						System.out.println(result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 200) {
								String viptype = jsonObject.getJSONArray(
										"data").getJSONObject(0)
										.getString("title");
								if (tag.equals("1")) {
									tv_huiyuanlevel.setText("特价商品"
											+ tv_huiyuanlevel.getText()
													.toString().trim());
								} else {
									tv_huiyuanlevel.setText(viptype
											+ tv_huiyuanlevel.getText()
													.toString().trim());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// When the request fails, the label keeps only the discount text.
					@Override
					public void onFault() {

					}
				}, token, uID);
	}

	/**
	 * 获取优惠券
	 */
	public void getCouponData() {
		// Asks for the user's coupons in state 1 that can be used at totalMoney, the undiscounted
		// total, and rebuilds coupons_list from the "data" array. Only HTTP 200 responses are
		// parsed, and a missing key ends parsing through the logged JSONException.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", MD5.GetMD5Code(user_id));
		params.put("uID", user_id);
		params.put("State", "1");
		params.put("price", ConfirmOrderActivity.this.totalMoney);
		client.post(AppConstant.couponsListURL,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							if (statusCode == 200) {
								String result = new String(responseBody);
								L.i(result);
								JSONObject jsonObject = new JSONObject(result);
								String message = jsonObject
										.getString("message");
								JSONArray array = jsonObject
										.getJSONArray("data");
								// Cleared in place rather than added to, so each onResume refresh
								// replaces the entries instead of duplicating them.
								if (coupons_list == null) {
									coupons_list = new ArrayList<UserCoupons>();
								} else {
									coupons_list.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									UserCoupons coupons = new UserCoupons();
									JSONObject object = (JSONObject) array
											.opt(i);
									coupons.setPrice(object
											.getString("Price"));
									coupons.setCoupid(object
											.getString("Coupid"));
									coupons.setId(object.getString("id"));
									coupons_list.add(coupons);
								}
								L.i("coupons_list" + coupons_list.size());
								// The label change goes through handler: at least one coupon gives
								// USE_COUPON, and an empty array gives NO_USE_COUPON.
								if (coupons_list.size() > 0) {
									handler.sendEmptyMessage(USE_COUPON);
								} else {
									handler.sendEmptyMessage(NO_USE_COUPON);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request is only logged; the coupon label keeps its previous
						// text.
						error.printStackTrace();

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is the address picker started from onClick. Result code 1 carries the
		// chosen address, which replaces the default one and becomes the acceptid sent by goPay.
		// Any other result, back included, keeps the current address.
		if (requestCode == 0) {
			if (resultCode == 1) {// 确定
				tv_receiveaddress.setVisibility(View.GONE);
				ll_receiveaddress.setVisibility(View.VISIBLE);
				addressId = data.getStringExtra("ADDRESS_ID");
				tv_name.setText(data.getStringExtra("USER_NAME"));
				tv_phone.setText(data.getStringExtra("USER_PHONE"));
				tv_address.setText(data.getStringExtra("USER_AREA")
						+ data.getStringExtra("USER_DETAIL"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			onBackPressed();
			finish();
		} else if (v == rl_distribution_mode) {
			showSelectModePopWindow();
		} else if (v == rl_coupon) {
			showSelectCouponPopWindow(coupons_list);
		} else if (v == rl_defailt_address) {
			Intent intent = new Intent(ctx, MyReceiveAddressActivity1.class);
			startActivityForResult(intent, 0);
		} else if (v == btn_pay) {
			// addressId stays null until pullJson finds an address or the picker returns one, so
			// an address request that is still running also blocks payment.
			if (addressId == null) {
				MyUtils.showToast(ctx, "请选择收货地址！");
			} else {
				goPay();
			}
		}
	}

	private void goPay() {
		// The loading dialog opens first, and each branch below closes it, either at once or from
		// its request callback.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		System.out.println("coupid::::" + coupid);
		is_pay = PreferenceHelper.readBoolean(ctx, SettingBase.class.getName(),
				"is_pay");// 可能刚从本页开启了支付密码
		L.i("is_pay" + "   " + is_pay + ".......");
		// Without a pay password the order is not sent; the user is sent to set one up and can tap
		// pay again when back.
		if (!is_pay) {
			loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			startNextActivity(OpenPayPwdActivity.class);
			MyUtils.showToast(ctx, "请开启支付密码");
		} else {
			real_pay_money = discount_pay_money;// 每次下单都从折后金额减优惠券
			String str_mark = et_mark.getText().toString().trim();

			if (NetworkControl.getNetworkState(ctx)) {
				if (whereFrom.equals("from_shopcart")) {
					// 将和购物车订单列表中选中的产品的购物车id用逗号依次隔开并拼成一个字符串
					StringBuilder sb = new StringBuilder();
					// Joins the cart ids with commas, e.g. ids 12 and 15 give "12,15,".
					for (int i = 0; i < productList.size(); i++) {
						String id = productList.get(i).getShoppingCartId();
						sb.append(id + ",");
					}

					// Drops the trailing comma, so "12,15," becomes "12,15". This needs at least
					// one product, because substring(0, -1) on an empty builder throws
					// StringIndexOutOfBoundsException.
					String ids = sb.toString().substring(0,
							sb.toString().length() - 1);

					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(user_id));
					params.put("rID", user_id);
					params.put("carlistid", ids);
					// typ "1" is the cart form; price, sku_id, num and format are sent empty here
					// and are only filled by the single-product form below.
					params.put("typ", "1");
					params.put("price", "");
					params.put("sku_id", "");
					params.put("num", "");
					params.put("format", "");
					// payment "1" and isamount "0" are fixed in both order forms.
					params.put("payment", "1");
					params.put("isamount", "0");
					params.put("coupid", coupid);
					params.put("acceptid", addressId);
					params.put("acceptyp", howReceive);
					params.put("mark", str_mark);

					// In this form the coupon math runs after the params are built and changes
					// only real_pay_money, which decides on the payment screen and its amount.
					// Example: 85.00 minus a coupon of 10 gives "75.0", while a coupon of 100
					// gives -15, which is stored as "0".
					if (!"0".equals(coupid)) {
						String couponPri = tv_coupon.getText().toString()
								.trim();
						float finalprice = Float.parseFloat(real_pay_money)
								- Float.parseFloat(couponPri);
						if (finalprice <= 0) {
							real_pay_money = "0";
						} else {
							real_pay_money = finalprice + "";
						}
					}

					L.i("str_mark" + str_mark + "........." + "addressId"
							+ addressId + "........." + "coupid  " + coupid
							+ "......");
					L.i("ids" + ids + "..........." + "");

					// Allows the order request up to 30 seconds.
					client.setTimeout(30 * 1000);
					client.post(AppConstant.orderAddURL,
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
									if (statusCode == 200) {
										try {
											String result = new String(
													responseBody);
											JSONObject jsonObject = new JSONObject(
													result);
											String message = jsonObject
													.getString("message");
											// The JSON code is checked apart from the HTTP status;
											// an HTTP 200 can still carry a rejection, which is
											// shown as the server message while the screen stays
											// open.
											if (jsonObject.getInt("code") == 200) {
												/**
												 * 成功生成订单，然后做处理
												 */
												JSONArray array = jsonObject
														.getJSONArray("data");
												// Each entry overwrites the same three keys, so when
												// data holds several orders the last one is passed
												// on.
												Map<String, String> map = new HashMap<String, String>();
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = (JSONObject) array
															.opt(i);
													String order_no = object
															.getString("order_no");
													String payment = object
															.getString("payment");
													String isamount = object
															.getString("isamount");
													map.put("order_no",
															order_no);
													map.put("payment", payment);
													map.put("isamount",
															isamount);
												}
												// "0" only comes from a coupon covering the whole
												// amount, and then the order is taken as paid
												// without a payment screen. Otherwise
												// OrderPayActivity gets the order number, payment,
												// isamount and the amount after the coupon.
												if (real_pay_money
														.equals("0")) {
													MyUtils.showToast(ctx,
															"订单支付成功");
												} else {
													MyUtils.showToast(ctx,
															message);
													Intent intent = new Intent(
															ctx,
															OrderPayActivity.class);
													intent.putExtra("order_no",
															map.get("order_no"));
													intent.putExtra("payment",
															map.get("payment"));
													intent.putExtra("isamount",
															map.get("isamount"));
													intent.putExtra(
															"totalMoney",
															real_pay_money);
													startActivity(intent);
												}
												// The screen closes only after the server has
												// accepted the order, whether or not the payment
												// screen was opened.
												finish();
											} else {
												MyUtils.showToast(ctx, message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										// Any non-200 HTTP status is shown as a network timeout.
										MyUtils.showToast(ctx, "联网超时");
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
									error.printStackTrace();
								}
							});

				} else if (whereFrom.equals("from_product")) {

					// Reads the product list from the Intent again instead of the field, and
					// orders only its first item.
					ArrayList<GoodsInfoBean> beasss = (ArrayList<GoodsInfoBean>) getIntent()
							.getExtras().get("productList");

					final GoodsInfoBean goodsInfoBean = beasss.get(0);

					String productId = goodsInfoBean.getProduct_id();// 产品id

					String product_sku_id = goodsInfoBean.getProduct_sku_id();// 产品规格id
					String product_num = goodsInfoBean.getProductNumber();// 这个产品的数量
					String product_format = goodsInfoBean.getProduct_format();// 产品规格
					// Starts from the discounted amount, so the price parameter carries the member
					// discount even when no coupon is chosen.
					float finalprice = Float.parseFloat(real_pay_money);
					if (!"0".equals(coupid)) {
						String couponPri = tv_coupon.getText().toString()
								.trim();
						// Same coupon step as the cart form, but here it runs before the params
						// are built. Example: 85.00 minus a coupon of 10 gives 75.0, and that
						// becomes the price parameter "75.0".
						finalprice = Float.parseFloat(real_pay_money)
								- Float.parseFloat(couponPri);
						if (finalprice <= 0) {
							real_pay_money = "0";
						} else {
							real_pay_money = finalprice + "";
						}
					}

					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(user_id));
					params.put("rID", user_id);
					params.put("carlistid", productId);
					// typ "2" is the single-product form; carlistid carries the product id rather
					// than cart ids, and the sku, count and format come from that item.
					params.put("typ", "2");
					params.put("price", finalprice + "");
					params.put("sku_id", product_sku_id);
					params.put("num", product_num);
					params.put("format", product_format);
					params.put("payment", "1");
					params.put("isamount", "0");
					params.put("coupid", coupid);
					params.put("acceptid", addressId);
					params.put("acceptyp", howReceive);
					params.put("mark", str_mark);

					System.out.println("productId:" + productId);
					System.out.println("finalprice:" + finalprice);
					System.out.println("product_sku_id:" + product_sku_id);
					System.out.println("product_num:" + product_num);
					System.out.println("product_format:" + product_format);
					System.out.println("coupid:" + coupid);
					System.out.println("addressId:" + addressId);
					System.out.println("HOW_RECEIVE:" + howReceive);
					System.out.println("str_mark:" + str_mark);
					L.i("product_price" + "    " + finalprice + ".........");
					client.setTimeout(30 * 1000);
					client.post(AppConstant.orderAddURL,
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
									if (statusCode == 200) {
										try {
											String result = new String(
													responseBody);
											JSONObject jsonObject = new JSONObject(
													result);
											String message = jsonObject
													.getString("message");
											if (jsonObject.getInt("code") == 200) {
												/**
												 * 成功生成订单，然后做处理
												 */
												JSONArray array = jsonObject
														.getJSONArray("data");
												Map<String, String> map = new HashMap<String, String>();
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject object = (JSONObject) array
															.opt(i);
													String order_no = object
															.getString("order_no");
													String payment = object
															.getString("payment");
													String isamount = object
															.getString("isamount");
													map.put("order_no",
															order_no);
													map.put("payment", payment);
													map.put("isamount",
															isamount);
												}
												if (real_pay_money
														.equals("0")) {
													MyUtils.showToast(ctx,
															"订单支付成功");
												} else {
													MyUtils.showToast(ctx,
															message);
													Intent intent = new Intent(
															ctx,
															OrderPayActivity.class);
													intent.putExtra("order_no",
															map.get("order_no"));
													intent.putExtra("payment",
															map.get("payment"));
													intent.putExtra("isamount",
															map.get("isamount"));
													intent.putExtra(
															"totalMoney",
															real_pay_money);
													startActivity(intent);
												}
												finish();
											} else {
												MyUtils.showToast(ctx, message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										MyUtils.showToast(ctx, "联网超时");
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// Unlike the cart form, this form also tells the user when the
									// request fails.
									loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
									MyUtils.showToast(ctx, "联网超时，请保持畅通的网络");
									error.printStackTrace();
								}
							});

				}

			} else {
				// Offline: the dialog opened at the start is closed and no order is sent.
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCouponData();
	}

	private void getDefaultAddress() {
		// Offline, only a toast is shown and addressId stays null, so payment is refused until an
		// address is picked.
		if (NetworkControl.getNetworkState(ctx)) {
			NetworkLodingDialog.showLoadingDialog("数据加载中...", ctx);
			AsyncHttpClient client1 = new AsyncHttpClient();
			RequestParams params1 = new RequestParams();
			params1.put("token", MD5.GetMD5Code(user_id));
			params1.put("uID", user_id);
			client1.post(AppConstant.UserAddressListURL,
					params1, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							NetworkLodingDialog.dismiss();
							if (statusCode == 200) {
								try {
									String result = new String(responseBody);
									// pullJson throws JSONException on missing keys or wrong
									// types, and that is caught and logged here.
									pullJson(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							NetworkLodingDialog.dismiss();
							error.printStackTrace();
						}
					});

		} else {
			MyUtils.showToast(ctx, "网络连接失败,请检查网络");
		}
	}

	/**
	 * Turns each "data" entry into an AddressBean appended to datas, then takes datas[0] as the
	 * order address whatever its is_default flag says. "is_default" must be a JSON boolean or
	 * boolean-like string, or getBoolean throws.
	 */
	protected void pullJson(String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		JSONArray array = object.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			AddressBean bean = new AddressBean();
			// Reuses the object variable for each entry, since the top-level response is not
			// needed after "data" is read.
			object = (JSONObject) array.opt(i);
			bean.setId(object.getString("id"));
			bean.setArea(object.getString("area"));
			bean.setIs_default(object.getBoolean("is_default"));
			bean.setPost_code(object.getString("post_code"));
			bean.setAddress(object.getString("address"));
			bean.setUser_name(object.getString("user_name"));
			bean.setUser_tel(object.getString("user_tel"));
			datas.add(bean);
		}
		if (datas.size() > 0) {
			AddressBean addressBean = datas.get(0);
			addressId = addressBean.getId();
			L.i("addressId" + addressId + "............");
			tv_name.setText(addressBean.getUser_name());
			tv_phone.setText(addressBean.getUser_tel());
			tv_address.setText(addressBean.getArea() + addressBean.getAddress());
			// Visibility is switched through handler with the same codes the handler cases expect;
			// an empty list shows the add-address prompt.
			handler.sendEmptyMessage(SHOW_ADDRESS);
		} else {
			handler.sendEmptyMessage(NO_SHOW_ADDRESS);
		}
	}

	/**
	 * 弹出优惠券窗口
	 */

	private void showSelectCouponPopWindow(List<UserCoupons> coupons_list1) {
		// The list passed in is coupons_list as it was at the tap and may be null before the first
		// coupon response; the click listener reads the field coupons_list directly.
		View rootView = LayoutInflater.from(ctx).inflate(
				R.layout.popwin_shop_coupon, null);
		final ListView lv_check = (ListView) rootView
				.findViewById(R.id.lv_check);
		final CouponItemAdapter adapter = new CouponItemAdapter(ctx,
				coupons_list1);
		lv_check.setAdapter(adapter);
		lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The tapped price goes into tv_coupon as plain text, which goPay later parses as
				// the coupon amount, so this text must stay numeric.
				String coupon_price = coupons_list.get(position).getPrice();
				tv_coupon.setText(coupon_price);
				// Clears every check flag before setting the tapped one, so at most one coupon
				// shows as chosen.
				for (int i = 0; i < parent.getAdapter().getCount(); i++) {
					coupons_list.get(i).isChecked = false;
				}
				coupons_list.get(position).isChecked = true;
				// coupid is only ever set here, so once a coupon is chosen this screen never
				// returns it to "0".
				coupid = coupons_list.get(position).getId();
				adapter.setdata(coupons_list);
				adapter.notifyDataSetChanged();

			}

		});
		commonPart(rootView);
	}

	/**
	 * 弹出选择派送方式
	 */
	private void showSelectModePopWindow() {
		// The check icons are set from howReceive when the popup opens; taps change howReceive and
		// the summary label at once, before OK, and cancel does not undo them.
		View rootView = LayoutInflater.from(ctx).inflate(
				R.layout.popwin_distribution_mode, null);
		RelativeLayout rl_coupon_mode = (RelativeLayout) rootView
				.findViewById(R.id.rl_coupon_mode);
		RelativeLayout rl_to_shop = (RelativeLayout) rootView
				.findViewById(R.id.rl_to_shop);
		final TextView tv_coupon_mode = (TextView) rootView
				.findViewById(R.id.tv_coupon_mode);
		final TextView tv_to_shop = (TextView) rootView
				.findViewById(R.id.tv_to_shop);
		if (howReceive.equals(SEND_TO_ME)) {
			tv_coupon_mode.setCompoundDrawables(null, null, checked, null);
			tv_to_shop.setCompoundDrawables(null, null, nochecked, null);
		} else {
			tv_coupon_mode.setCompoundDrawables(null, null, nochecked, null);
			tv_to_shop.setCompoundDrawables(null, null, checked, null);
		}
		rl_coupon_mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_coupon_mode.setCompoundDrawables(null, null, checked, null);
				tv_to_shop.setCompoundDrawables(null, null, nochecked, null);
				howReceive = SEND_TO_ME;
				tv_distribution_mode.setText("快递免邮");
			}
		});
		rl_to_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_coupon_mode.setCompoundDrawables(null, null, nochecked, null);
				tv_to_shop.setCompoundDrawables(null, null, checked, null);
				howReceive = TO_SHOP;
				tv_distribution_mode.setText("到店消费");
			}
		});
		commonPart(rootView);
	}

	/**
	 * Shows the popup at the bottom and dims the activity window to 0.7 alpha; full alpha comes
	 * back from the dismiss listener, so every way of closing, OK, the cancel icon or dismissal by
	 * the system, undims the window.
	 */
	public void commonPart(View rootView) {
		TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
		ImageView iv_cancel = (ImageView) rootView
				.findViewById(R.id.iv_cancel);
		final PopupWindow mPopupWindow = new PopupWindow(rootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A non-null background together with focus lets the popup close on outside touch and the
		// back key on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		setBackAlpha(0.7f);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only closes the popup, because the selection listeners have already applied
				// the choice.
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setBackAlpha(1f);
			}
		});
	}

	/**
	 * Casts ctx to BaseActivity, so ctx must be an activity of that type; alpha dims the whole
	 * window behind the popup.
	 */
	private void setBackAlpha(float f) {
		WindowManager.LayoutParams lp = ((BaseActivity) ctx).getWindow()
				.getAttributes();
		lp.alpha = f;
		((BaseActivity) ctx).getWindow().setAttributes(lp);
	}

}
