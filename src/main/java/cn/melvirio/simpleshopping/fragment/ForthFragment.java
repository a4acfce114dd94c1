/*
 * Shows the user's shopping cart: onResume reloads it from the server whenever a user id is
 * stored, and pullJson turns the reply into GoodsInfoBean rows behind a fresh ShopCartAdapter.
 * Every adapter gets the same ids list, which delete and checkout read as the selected cart ids.
 * The adapter reports back through two callbacks: one sets the select-all label and icon, the
 * other sets the total price and item count. The handler then switches between the list and the
 * empty-cart view. Delete sends the selected ids to the server and removes those rows locally,
 * while checkout hands the matching rows to ConfirmOrderActivity.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ConfirmOrderActivity;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.adapter.ShopCartAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.dialog.Dialognetwork;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车选项卡
 */
public class ForthFragment extends BaseFragment implements View.OnClickListener {

	private ListView lvShoppingCart;
	/**
	 * Replaced with a new list on every pullJson call, including replies whose code is not "200";
	 * delete and checkout read it in place.
	 */
	private List<GoodsInfoBean> datas;// 存数据的结合
	private ShopCartAdapter adapter;
	private LinearLayout line_no_shop, LL_check_all;
	private TextView tv_delete;
	/**
	 * Never reassigned, so the fragment and every adapter built in pullJson keep sharing this one
	 * list; it is cleared after a successful delete and after checkout starts.
	 */
	private List<String> ids = new ArrayList<String>();// 删除鞋选择的购物车id
	private ImageView iv_check;
	private TextView tv_nodata, tv_all_check, tv_jiesuan;// 未选择商品、全选、结算
	/**
	 * totalCount is set only by the adapter's price callback and stays null until that callback
	 * has fired; it is passed unchanged to ConfirmOrderActivity.
	 */
	private String totalCount, user_id;// 商品总数、用户id
	private TextView tv_total_money;

	/**
	 * Message codes for handler: SHOW_DATA_VIEW refreshes the list, SHOW_NO_DATA_VIEW resets to
	 * the empty cart, and DELE_DATA does the same reset only when the list has become empty.
	 */
	public static final int SHOW_DATA_VIEW = 0;
	public static final int SHOW_NO_DATA_VIEW = 1;
	public static final int DELE_DATA = 2;
	/**
	 * Created once in initViewItem; each request shows it first and dismisses it on success,
	 * failure and the offline path.
	 */
	private Dialognetwork dialog;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_forth, null);
		initViewItem(view);
		return view;
	}

	/** 初始化组件 */
	private void initViewItem(View view) {
		// An empty user_id is treated as not logged in, which sends checkout to LoginActivity.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		iv_check = (ImageView) view.findViewById(R.id.iv_check);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		lvShoppingCart = (ListView) view.findViewById(R.id.lvShoppingCart);
		LL_check_all = (LinearLayout) view.findViewById(R.id.LL_check_all);
		line_no_shop = (LinearLayout) view.findViewById(R.id.line_no_shop);
		tv_all_check = (TextView) view.findViewById(R.id.tv_all_check);
		tv_jiesuan = (TextView) view.findViewById(R.id.tv_jiesuan);
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		dialog = new Dialognetwork(ctx);
		
		tv_delete.setOnClickListener(this);
		LL_check_all.setOnClickListener(this);
		tv_jiesuan.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again because the value may have been saved since initView ran; while it stays
		// empty no request is made and the views keep their last state.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");// 可能刚从登录页回来
		if (!"".equals(user_id)) {
			// "0" is the selection value stamped on every loaded row.
			getShoppingCartData("0");// 解析服务器返回的数据
		}
	}

	/** 加载购物车数据 */
	private void getShoppingCartData(final String select) {
		// Shown before the network check so that both the online and offline branches have a
		// dialog to dismiss.
		dialog.show();
		if (NetworkControl.getNetworkState(ctx)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The token is the MD5 of BaseApplication.uid, sent alongside the raw uid as rID; this
			// is not the user_id read from preferences.
			params.put("token", MD5.GetMD5Code(BaseApplication.uid));
			params.put("rID", BaseApplication.uid);
			client.post(AppConstant.shoppingCartListURL, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// Only HTTP 200 is parsed; any other success status just closes the
							// dialog and leaves the views unchanged.
							if (statusCode == 200) {
								try {
									String result = new String(responseBody);
									// Any exception thrown while parsing or updating views is
									// caught and printed here.
									pullJson(result, select);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (dialog != null) {
								dialog.dismiss();
							}
							error.printStackTrace();
						}
					});
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			MyUtils.showToast(ctx, "网络连接失败，请检查网络");
		}
	}

	/** 解析数据 */
	protected void pullJson(String result, String select) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The list is replaced before the code check, so a reply with another code leaves
			// datas empty and shows the empty-cart view.
			datas = new ArrayList<GoodsInfoBean>();
			if ("200".equals(jsonObject.getString("code"))) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// The field names are read exactly as the server sends them; getString throws
					// if one is missing, and pullJson then abandons the whole reply.
					JSONObject object = (JSONObject) array.opt(i);
					GoodsInfoBean bean = new GoodsInfoBean();
					bean.setProduct_id(object.getString("gooid"));// 商品id
					bean.setShoppingCartId(object.getString("id"));// 购物车id
					bean.setProduct_name(object.getString("good_name"));// 商品名称
					bean.setProduct_img(object.getString("good_img"));// 商品图片
					bean.setProduct_old_price(object.getString("good_old_pric"));// 商品原始价格
					bean.setProduct_price(object.getString("good_price"));// 商品优惠价格
					bean.setProductNumber(object.getString("num"));// 商品数量
					bean.setProduct_sku_id(object.getString("goods_sku_id"));// 商品sku标识
					bean.setProduct_format(object.getString("format_name"));// 商品的规格
					bean.setProduct_selected(select);// 商品选择状态
					datas.add(bean);
				}
				// A new adapter is built on every load, and the shared ids list is handed to it by
				// reference.
				adapter = new ShopCartAdapter(ctx, datas, ids);// 实例化适配器
				lvShoppingCart.setAdapter(adapter);// 给lsitview设置适配器
				// 选择状态回调
				adapter.setOnselectAllListenr(new ShopCartAdapter.SelectAllListener() {
					@Override
					public void getSelectAll(String tag) {
						if ("yes".equals(tag)) {
							tv_all_check.setText("全选");
							iv_check.setImageDrawable(ctx.getResources()
									.getDrawable(R.drawable.unselected));
						} else {
							L.i("取消.........    ");
							tv_all_check.setText("取消");
							iv_check.setImageDrawable(ctx.getResources()
									.getDrawable(R.drawable.selected));
						}
					}
				});
				// 金额和商品数量回调
				adapter.setOnGetTotalPriceAndNumberListener(new ShopCartAdapter.TotalPriceAndNumber() {
					@Override
					public void getTotalPriceAndNumber(String price,
							String number) {
						tv_total_money.setText(price);
						totalCount = number;
					}
				});
				// View changes go through handler; SHOW_DATA_VIEW is only sent once an adapter
				// exists.
				handler.sendEmptyMessage(SHOW_DATA_VIEW);
			} else {// 无数据的时候显示
				handler.sendEmptyMessage(SHOW_NO_DATA_VIEW);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built without a Looper argument, so messages run on the looper of the thread that creates
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA_VIEW:
				line_no_shop.setVisibility(View.GONE);
				lvShoppingCart.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			// Resets the label, the total ("0.00"), the icon and the visible view for an empty
			// cart.
			case SHOW_NO_DATA_VIEW:
				tv_all_check.setText("全选");
				tv_total_money.setText("0.00");
				lvShoppingCart.setVisibility(View.GONE);
				line_no_shop.setVisibility(View.VISIBLE);
				iv_check.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.unselected));
				break;
			case DELE_DATA:
				// After a delete, the empty-cart reset runs only once no rows are left.
				if (datas.isEmpty()) {
					tv_all_check.setText("全选");
					tv_total_money.setText("0.00");
					lvShoppingCart.setVisibility(View.GONE);
					line_no_shop.setVisibility(View.VISIBLE);
					iv_check.setImageDrawable(ctx.getResources().getDrawable(
							R.drawable.unselected));
				}
				break;
			}
		}
	};

	private String str_coupon_id = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// Joins the ids and drops the trailing comma; for example ["12","15"] becomes "12,15,"
			// and then "12,15".
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < ids.size(); j++) {
				sb.append(ids.get(j) + ",");
			}
			String sbString = sb.toString();
			// An empty string means nothing is selected, so no request is sent and a toast is
			// shown instead.
			if (!"".equals(sbString)) {
				String deleteData = sbString.substring(0, sbString.length() - 1);
				L.i("deleteData,,,," + deleteData);
				dialog.show();
				if (NetworkControl.getNetworkState(ctx)) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("token", MD5.GetMD5Code(BaseApplication.uid));
					params.put("rID", BaseApplication.uid);
					params.put("carid", deleteData);
					client.post(AppConstant.shoppingCartDeleteURL, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (dialog != null) {
										dialog.dismiss();
									}
									// On 200 the cart is not reloaded; instead, rows whose cart id
									// matches a deleted id are removed from datas, and DELE_DATA
									// is sent once the list is empty, otherwise SHOW_DATA_VIEW to
									// refresh the adapter.
									if (statusCode == 200) {
										for (int i = 0; i < ids.size(); i++) {
											String id = ids.get(i);
											for (int j = 0; j < datas.size(); j++) {// 判断从购物车删除的
												if (datas.get(j)
														.getShoppingCartId()
														.equals(id)) {
													datas.remove(datas.get(j));
												}
												if (datas.size() == 0) {
													handler.sendEmptyMessage(DELE_DATA);
												} else {
													handler.sendEmptyMessage(SHOW_DATA_VIEW);
												}
											}
										}
										// Cleared so that deleted ids are neither sent again nor
										// carried into checkout.
										ids.clear();
										try {
											// The server's "message" text is shown as a toast.
											JSONObject jsonObject = new JSONObject(
													new String(responseBody));
											MyUtils.showToast(ctx,
													jsonObject.getString("message"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									if (dialog != null) {
										dialog.dismiss();
									}
									error.printStackTrace();
								}
							});
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					MyUtils.showToast(ctx, "网络连接失败，请检查网络");
				}
			} else {
				MyUtils.showToast(ctx, "未选择商品");
			}
			break;
		case R.id.LL_check_all:
			// The label is the state: "全选" means the cart is not all selected. The adapter is
			// switched at once, and the asynchronous reload then replaces it with rows stamped "1"
			// (or "0" to unselect).
			if ("全选".equals(tv_all_check.getText().toString())) {
				getShoppingCartData("1");
				if (null != adapter) {
					adapter.selectAll();// 全选
				}
			} else {
				getShoppingCartData("0");
				if (null != adapter) {
					adapter.UnSelectAll();// 取消全选
				}
			}
			break;
		case R.id.tv_jiesuan:
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				// Collects the rows whose cart id is in ids, in the order the ids were added.
				if (ids.size() > 0) {
					/** 选中的商品 */
					ArrayList<GoodsInfoBean> arrayList_order = new ArrayList<GoodsInfoBean>();
					for (int i = 0; i < ids.size(); i++) {
						String id = ids.get(i);
						for (int j = 0; j < datas.size(); j++) {// 判断从购物车添加到订单确认的
							if (datas.get(j).getShoppingCartId().equals(id)) {
								arrayList_order.add(datas.get(j));
							}
						}
					}
					Intent intent = new Intent(ctx, ConfirmOrderActivity.class);
					Bundle bundle = new Bundle();
					// The rows travel in the Bundle as a Serializable ArrayList.
					bundle.putSerializable("productList", arrayList_order);
					intent.putExtras(bundle);
					intent.putExtra("totalCount", totalCount);// 商品总数量
					// The total is read back from the text view, so it is whatever the price
					// callback last set, or "0.00" after a reset.
					intent.putExtra("totalMoney", tv_total_money.getText().toString());// 总价格
					intent.putExtra("whereFrom", "from_shopcart");// 表示从购物车结算过来的
					intent.putExtra("tag", "0");
					startActivity(intent);
					ids.clear();
				} else {
					MyUtils.showToast(ctx, "请选择商品");
				}
			}
			break;
		}
	}
}
