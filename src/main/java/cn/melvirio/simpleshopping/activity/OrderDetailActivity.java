/*
 * Shows the details of one order and the actions allowed on it. initView reads the stored user id
 * and shop phone, and reads the order id and a status code from the launching intent. onResume
 * calls initData, which posts those ids to the order endpoint and hands the JSON reply to
 * pullJson. pullJson builds OrderBean and OrderGoodsBean objects into orderList and fills the
 * views from its first entry. It picks the action buttons from the intent's status, not from the
 * reply's status field; those buttons open the pay, logistics or evaluation screens, or run the
 * CancelOrder and ConfirmReceive tasks and check their JSON result for code 200.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.OrderDetailAdapter;
import cn.melvirio.simpleshopping.async.CancelOrder;
import cn.melvirio.simpleshopping.async.ConfirmReceive;
import cn.melvirio.simpleshopping.bean.OrderBean;
import cn.melvirio.simpleshopping.bean.OrderGoodsBean;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.MyListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited ctx field is the Context used here for preferences, dialogs, toasts and every
 * Intent.
 */
public class OrderDetailActivity extends BaseActivity {

	private ImageView img_back;

	private LinearLayout linearLayout1;
	private TextView tv_name; // 姓名
	private TextView tv_phone; // 电话
	private TextView tv_address; // 收获地址
	private TextView tv_peisong_mode; // 配送方式
	private TextView tv_add_time; // 下单时间
	private TextView tv_payment_time; // 支付时间
	private TextView tv_total_money; // 总金额
	private TextView tv_real_pay; // 实付款
	private TextView tv_remark; // 订单备注
	private TextView tv_order_no; // 订单编号
	/**
	 * Made visible only for status "1"; for other statuses it keeps whatever visibility the layout
	 * gives it.
	 */
	private LinearLayout ll_total; // 含多个操作按钮
	private TextView add_time; // 添加时间
	private TextView tv_shangjaiPhone; // 商家电话
	private Button btn_order_opera;
	private Button btn_order_type;

	private MyListView myListview; // 商品列表

	/**
	 * Sent twice per request: as uID, and run through MD5.GetMD5Code to form the token parameter.
	 */
	private String user_id;
	/**
	 * Cleared at the start of every reply; the screen reads only index 0.
	 */
	private List<OrderBean> orderList;
	private String orderId;
	/**
	 * Holds the "whereFrom" extra, not a value from the server, so reloading the data never
	 * changes which buttons appear.
	 */
	private String status;
	private String mobile = "";

	/**
	 * The order is refetched every time the screen returns to the foreground, for example after
	 * coming back from the pay screen, so the texts show current server data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_orderdetails);
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");
		mobile = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"shop_tel");
		// If the extra is missing, orderId is null and that null is what gets posted and passed to
		// CancelOrder and ConfirmReceive.
		orderId = getIntent().getStringExtra("orderId");
		// If this extra is null or not "1" to "5", no branch in pullJson matches and the buttons
		// keep their layout defaults.
		status = getIntent().getStringExtra("whereFrom");
		L.i("status.." + status + "...........");

		img_back = (ImageView) findViewById(R.id.img_back);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_peisong_mode = (TextView) findViewById(R.id.tv_peisong_mode);
		tv_add_time = (TextView) findViewById(R.id.tv_add_time);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_real_pay = (TextView) findViewById(R.id.tv_real_pay);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		add_time = (TextView) findViewById(R.id.add_time);
		tv_shangjaiPhone = (TextView) findViewById(R.id.tv_shangjaiPhone);
		myListview = (MyListView) findViewById(R.id.myListview);
		tv_payment_time = (TextView) findViewById(R.id.tv_payment_time);
		btn_order_opera = (Button) findViewById(R.id.btn_order_opera);
		btn_order_type = (Button) findViewById(R.id.btn_order_type);

		// pullJson calls clear() on this list, so it has to exist before any reply arrives.
		orderList = new ArrayList<OrderBean>();
		img_back.setOnClickListener(this);
		tv_shangjaiPhone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The back image calls onBackPressed and also finish.
		if (v == img_back) {
			onBackPressed();
			finish();
		} else if (v == tv_shangjaiPhone) {
			// 跳转到拨号界面
			Uri uri = Uri.parse("tel:" + mobile);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);

		}
	}

	@Override
	public void initData() {
		// When there is no network, no request is sent and nothing is shown, so the views keep the
		// layout text or the previous load.
		if (NetworkControl.getNetworkState(ctx)) {
			NetworkLodingDialog.showLoadingDialog("数据加载中....", ctx);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			params.put("orderid", orderId);
			client.post(AppConstant.orderCountURL,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The loading dialog is dismissed first in both callbacks, so it
							// closes before any parsing, even if parsing fails.
							NetworkLodingDialog.dismiss();
							// Decodes the body with the platform default charset.
							String result = new String(responseBody);
							L.i(result + ".......");
							pullJson(result);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							NetworkLodingDialog.dismiss();
							// A failed request is only logged; the screen keeps what it showed
							// before.
							error.printStackTrace();
						}
					});
		}
	}

	/**
	 * The reply must be an object with a "data" array whose elements carry every key read below.
	 * getString throws JSONException on any missing key, which stops parsing, and views set in
	 * earlier passes stay as they are.
	 */
	protected void pullJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray arry = json.getJSONArray("data");
			orderList.clear();// 回到本页时重新加载，显示最新的订单
			// One OrderBean is created before the loop and every element fills that same object,
			// so each entry added to orderList is this one instance holding the latest element's
			// values.
			OrderBean bean = new OrderBean();
			for (int i = 0; i < arry.length(); i++) {
				JSONObject jsonobj = arry.getJSONObject(i);
				bean.setId(jsonobj.getString("id")); // 订单主键id
				bean.setOrder_no(jsonobj.getString("order_no")); // 订单编号
				bean.setOrder_amount(jsonobj.getString("order_amount")); // 订单金额
				bean.setExpress_no(jsonobj.getString("express_no")); // 快递号
				bean.setExpress_name(jsonobj.getString("express_name")); // 快递公司
				bean.setExpress_id(jsonobj.getString("express_id")); // 配送方式1到店消费2快递免邮
				bean.setExpress_fee(jsonobj.getString("express_fee")); // 快递费
				bean.setExpress_code(jsonobj.getString("express_code")); // 快递码
				bean.setCoupon_id(jsonobj.getString("coupid")); // 优惠券id
				bean.setCoup_amount(jsonobj.getString("coup_amout")); // 优惠券金额
				bean.setAdd_time(jsonobj.getString("add_time")); // 下单时间
				bean.setComplete_time(jsonobj.getString("complete_time")); // 完成时间
				bean.setPay_integ(jsonobj.getString("pay_integ")); // 使用积分
				bean.setMobile(jsonobj.getString("accept_mobile")); // 接收人电话
				bean.setArea(jsonobj.getString("accept_area")); // 省，市，县区
				bean.setAddress(jsonobj.getString("accept_address")); // 详细地址
				bean.setAccept_name(jsonobj.getString("accept_name")); // 接收人姓名
				bean.setPost_code(jsonobj.getString("accept_code")); // 邮政编码
				bean.setMessage(jsonobj.getString("message")); // 留言
				bean.setRemark(jsonobj.getString("remark")); // 备注
				bean.setStatus(jsonobj.getString("status")); // 状态
				bean.setPay_amount(jsonobj.getString("pay_amount")); // 实际支付金额
				bean.setPayment(jsonobj.getString("payment")); // 支付方式
				bean.setPayment_time(jsonobj.getString("payment_time")); // 支付时间
				bean.setShop_id(jsonobj.getString("shop_id")); // 商家id
				bean.setUser_id(jsonobj.getString("user_id")); // 用户id
				bean.setUser_name(jsonobj.getString("user_name")); // 用户名称
				bean.setTrade_no(jsonobj.getString("trade_no")); // 交易编号
				// Each order carries its own goods array, which becomes a fresh list for the bean.
				JSONArray jsongoods = jsonobj.getJSONArray("orders_goods");
				OrderGoodsBean b2;
				List<OrderGoodsBean> listinfo = new ArrayList<OrderGoodsBean>();
				for (int j = 0; j < jsongoods.length(); j++) {
					JSONObject jsObj = jsongoods.getJSONObject(j);
					b2 = new OrderGoodsBean();
					b2.setId(jsObj.getString("id"));
					b2.setOrder_id(jsObj.getString("order_id"));
					b2.setProduct_id(jsObj.getString("goods_id"));
					b2.setProduct_name(jsObj.getString("goods_title"));
					b2.setProduct_price(jsObj.getString("goods_price"));
					b2.setProduct_old_price(jsObj.getString("goods_old_price"));
					b2.setProduct_img(jsObj.getString("goods_img_src"));
					b2.setProduct_num(jsObj.getString("num"));
					b2.setFormat_name(jsObj.getString("format_name"));
					b2.setDesc_score(jsObj.getString("desc_score"));
					b2.setComment_time(jsObj.getString("comment_time"));
					b2.setContents(jsObj.getString("contents"));
					b2.setComment_user_id(jsObj.getString("comment_user_id"));
					b2.setIs_lock(jsObj.getString("is_lock"));
					listinfo.add(b2);
				}

				bean.setListinfo(listinfo);
				orderList.add(bean);

				// These view updates run inside the loop and always read index 0, so they repeat
				// once per element of "data".
				tv_name.setText(orderList.get(0).getAccept_name());
				tv_phone.setText(orderList.get(0).getMobile());

				// Declared final so the pay button's listener can capture it; it becomes the
				// totalMoney extra for OrderPayActivity.
				final String str_real_pay = orderList.get(0).getPay_amount();
				tv_address.setText(orderList.get(0).getArea()
						+ orderList.get(0).getAddress());
				tv_real_pay.setText(orderList.get(0).getPay_amount()); // 实际支付
				// Both the total and the amount paid show pay_amount; order_amount is parsed but
				// never displayed.
				tv_total_money.setText(orderList.get(0).getPay_amount()); // 总金额
				tv_order_no.setText(orderList.get(0).getOrder_no());
				add_time.setText(orderList.get(0).getAdd_time());
				tv_payment_time.setText(orderList.get(0).getPayment_time());
				tv_remark.setText(orderList.get(0).getMessage());
				tv_add_time.setText(orderList.get(0).getAdd_time());

				String express_id = orderList.get(0).getExpress_id();

				L.i("express_id    " + express_id + ".........");

				// If express_id is anything other than "1" or "2", the delivery-mode text is left
				// unchanged.
				if ("1".equals(express_id)) {
					tv_peisong_mode.setText("到店消费");
				} else if ("2".equals(express_id)) {
					tv_peisong_mode.setText("快递免邮");
				}

				// Status "1" shows cancel and pay. "3" shows logistics and confirm receipt. "4"
				// shows logistics and review. "2" and "5" hide linearLayout1.
				if ("1".equals(status)) {// 代付款
					ll_total.setVisibility(View.VISIBLE);
					btn_order_opera.setVisibility(View.VISIBLE);
					btn_order_type.setVisibility(View.VISIBLE);
					btn_order_opera.setText("取消订单");
					btn_order_type.setText("付款");
					btn_order_opera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {// 取消订单
							new AlertDialog.Builder(ctx)
									.setTitle("温馨提示")
									.setMessage("您确定要取消该订单")
									.setPositiveButton("确定取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The task gets user_id and orderId, the same ids
													// initData posts.
													CancelOrder cancelOrder = new CancelOrder(
															user_id, orderId);
													cancelOrder.execute();
													cancelOrder.setOnCancelResultListener(new cn.melvirio.simpleshopping.async.CancelOrder.CancelResult() {
														@Override
														public void onCancel(
																String data) {
															try {
																JSONObject jsonObject = new JSONObject(
																		data);
																String code = jsonObject
																		.getString("code");
																// The code is compared as the string "200". For any
																// other code, or a reply without a "code" key,
																// nothing is shown and the screen stays open.
																if ("200"
																		.equals(code)) {
																	MyUtils.showToast(
																			ctx,
																			jsonObject
																					.getString("message"));
																	// After a successful cancel, this screen closes
																	// instead of reloading.
																	finish();
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});
												}
											}).setNegativeButton("再等等", null)
									.show();
						}
					});
					btn_order_type
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The payment screen gets the order number and the pay amount
									// captured above.
									Intent intent = new Intent(ctx, OrderPayActivity.class);
									intent.putExtra("order_no",
													orderList
															.get(0)
															.getOrder_no());
									// str_real_pay is the pay_amount read when these listeners
									// were attached, so a later reload that sets new listeners is
									// what refreshes this value.
									intent.putExtra("totalMoney", str_real_pay);
									startActivity(intent);
								}
							});
				} else if ("2".equals(status)) {// 待发货
					// For status "2" and "5", linearLayout1 is hidden entirely.
					linearLayout1.setVisibility(View.GONE);
				} else if ("3".equals(status)) {// 待收获
					btn_order_opera.setVisibility(View.VISIBLE);
					btn_order_type.setVisibility(View.VISIBLE);
					btn_order_opera.setText("快递信息");
					btn_order_type.setText("确认收货");
					btn_order_opera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 快递信息
							Intent intent = new Intent(ctx, LogisticInfoActivity.class);
							// The logistics screen receives the order number plus the express
							// number and company name parsed from the reply.
							intent.putExtra("order_no",
									orderList.get(0).getOrder_no());
							intent.putExtra("express_no",
									orderList.get(0).getExpress_no());
							intent.putExtra("express_name",
									orderList.get(0).getExpress_name());
							startActivity(intent);
						}
					});
					btn_order_type
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A successful confirmation only shows the server's message;
									// the screen and its buttons stay until the next reload.
									ConfirmReceive confirmReceive = new ConfirmReceive(
											user_id, orderId);
									confirmReceive.execute();
									confirmReceive.setOnConfirmResultListener(new cn.melvirio.simpleshopping.async.ConfirmReceive.ConfirmResult() {
										@Override
										public void onConfirm(String data) {
											try {
												JSONObject jsonObject = new JSONObject(
														data);
												String code = jsonObject
														.getString("code");
												if ("200".equals(code)) {
													MyUtils.showToast(
															ctx,
															jsonObject
																	.getString("message"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							});
				} else if ("4".equals(status)) { // 待评价
					btn_order_opera.setVisibility(View.VISIBLE);
					btn_order_type.setVisibility(View.VISIBLE);
					// Status "4" reuses the same logistics action as status "3".
					btn_order_opera.setText("快递信息");
					btn_order_type.setText("评价");
					btn_order_type
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ctx, CommodityEvaluationActivity.class);
									// Only the first goods item's id is passed. An order with an
									// empty orders_goods array makes get(0) throw when this button
									// is tapped.
									intent.putExtra("good_id",
											orderList.get(0).getListinfo().get(0).getProduct_id());
									startActivity(intent);
								}
							});
					btn_order_opera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 快递信息
							Intent intent = new Intent(ctx, LogisticInfoActivity.class);
							intent.putExtra("order_no",
									orderList.get(0).getOrder_no());
							intent.putExtra("express_no",
									orderList.get(0).getExpress_no());
							intent.putExtra("express_name",
									orderList.get(0).getExpress_name());
							startActivity(intent);
						}
					});
				} else if ("5".equals(status)) { // 已完成
					linearLayout1.setVisibility(View.GONE);
				}

				// A new adapter over the first order's goods list is attached on every pass of the
				// loop; notifyDataSetChanged makes the list redraw with the latest data.
				OrderDetailAdapter adapter = new OrderDetailAdapter(ctx, orderList.get(0)
						.getListinfo());
				myListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e1) {
			// A malformed reply is only logged and the screen keeps whatever was set before the
			// error.
			e1.printStackTrace();
		}
	}
}
