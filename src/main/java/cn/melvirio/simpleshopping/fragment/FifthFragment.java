/*
 * Builds the account page, which is rebuilt around the stored user_id every time the page resumes.
 * initView inflates the layout, binds every widget and registers this fragment as the click
 * listener for each tappable row. onResume shows the logged-out or logged-in state. When logged in
 * and the network is up, it sends two independent async POSTs: getVip fills the level title, and
 * the user-info request is parsed by pullJson into the avatar, nickname, progress bar and
 * shop_tel. Both responses also write shared preferences. onClick sends each tap to LoginActivity
 * when user_id is empty, or to its target screen otherwise; some targets read values those
 * responses stored.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.constant.NetConstant;
import cn.melvirio.simpleshopping.utils.AppConstant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BaseActivity;
import cn.melvirio.simpleshopping.activity.LoginActivity;
import cn.melvirio.simpleshopping.activity.MemberLevelActivity;
import cn.melvirio.simpleshopping.activity.MyCollectionActivity;
import cn.melvirio.simpleshopping.activity.MyCouponActivity;
import cn.melvirio.simpleshopping.activity.MyOrderActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddressActivity;
import cn.melvirio.simpleshopping.activity.PersonDataActivity;
import cn.melvirio.simpleshopping.activity.SettingActivity;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.UserBean;
import cn.melvirio.simpleshopping.dialog.SharedPop;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.RoundImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：FifthFragment
 */
public class FifthFragment extends BaseFragment implements OnClickListener {
	private TextView tv_vip;
	/**
	 * An empty string means no user is logged in. The field is refreshed in onResume and checked
	 * by every onClick branch.
	 */
	private String user_id;
	private ImageView iv_setting;
	private TextView tv_view_allorder;
	private RoundImageView img_head;
	private LinearLayout ll_stay_pay;
	private LinearLayout ll_stay_deliver_goods;
	private LinearLayout ll_stay_receive_goods;
	private LinearLayout ll_stay_evaluated;
	private TextView tv_nickname;
	Bitmap btm;
	private TextView tv_login;
	private TextView tv_progress;
	private ProgressBar pb_progress;
	private View rootView;
	/**
	 * These values are passed as the ORDER_TYPE extra to MyOrderActivity, one per order tab.
	 */
	public static String TO_PAID = "to_paid";// 待付款
	public static String TO_SHIPPED = "to_shipped";// 待发货
	public static String TO_RECEIVED = "to_received";// 待收货
	public static String TO_EVALUATED = "to_evaluated";// 待评价

	public static String All_ORDER = "all_order";// 所有订单

	private RelativeLayout rl_address;

	private RelativeLayout rl_mycoupon;

	private RelativeLayout rl_mycollecton;

	private RelativeLayout rl_service_center;

	private RelativeLayout rl_tuijian_fraend;

	/**
	 * Created on the first share tap and reused for later taps.
	 */
	private SharedPop pop;

	private RelativeLayout rl_memeber_level;

	private ImageView iv_member_grade;

	/**
	 * Filled only by pullJson and stays null until a user-info response has been parsed. The
	 * service-center tap checks it before opening the dialog.
	 */
	private String shop_tel;


	/**
	 * Called from BaseFragment.onCreateView after ctx is set; initViewItem depends on this to
	 * reach resources. rootView is kept as the anchor for the phone popup.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_fifth, null);
		initViewItem(rootView);
		return rootView;
	}

	private void initViewItem(View view) {
		pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
		rl_memeber_level = (RelativeLayout) view
				.findViewById(R.id.rl_memeber_level);
		iv_setting = (ImageView) view
				.findViewById(R.id.iv_setting);
		iv_member_grade = (ImageView) view
				.findViewById(R.id.iv_member_grade);
		tv_view_allorder = (TextView) view
				.findViewById(R.id.tv_view_allorder);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
	    tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_vip = (TextView) view
				.findViewById(R.id.tv_vip);
		img_head = (RoundImageView) view
				.findViewById(R.id.img_head);

		ll_stay_pay = (LinearLayout) view
				.findViewById(R.id.ll_stay_pay);
		ll_stay_deliver_goods = (LinearLayout) view
				.findViewById(R.id.ll_stay_deliver_goods);
		ll_stay_receive_goods = (LinearLayout) view
				.findViewById(R.id.ll_stay_receive_goods);
		ll_stay_evaluated = (LinearLayout) view
				.findViewById(R.id.ll_stay_evaluated);

		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		rl_mycoupon = (RelativeLayout) view.findViewById(R.id.rl_mycoupon);
		rl_mycollecton = (RelativeLayout) view.findViewById(R.id.rl_mycollecton);
		rl_service_center = (RelativeLayout) view
				.findViewById(R.id.rl_service_center);
		rl_tuijian_fraend = (RelativeLayout) view
				.findViewById(R.id.rl_tuijian_fraend);

		btm = BitmapFactory
				.decodeResource(ctx.getResources(), R.drawable.ic_launcher);

		iv_setting.setOnClickListener(this);
		img_head.setOnClickListener(this);
		tv_view_allorder.setOnClickListener(this);
		ll_stay_pay.setOnClickListener(this);
		ll_stay_deliver_goods.setOnClickListener(this);
		ll_stay_receive_goods.setOnClickListener(this);
		ll_stay_evaluated.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_memeber_level.setOnClickListener(this);
		rl_mycoupon.setOnClickListener(this);
		rl_mycollecton.setOnClickListener(this);
		rl_service_center.setOnClickListener(this);
		rl_tuijian_fraend.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();


		// Read on every resume, so a login or logout done on another screen shows up when the user
		// comes back to this page.
		user_id = PreferenceHelper.getPreference(ctx, "user_id");
		if ("".equals(user_id)) {
			tv_login.setVisibility(View.VISIBLE);
			tv_vip.setVisibility(View.GONE);
			pb_progress.setVisibility(View.GONE);
			iv_member_grade.setVisibility(View.GONE);
			tv_progress.setVisibility(View.GONE);
			tv_nickname.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("", img_head);
		} else {
			tv_login.setVisibility(View.GONE);
			tv_vip.setVisibility(View.VISIBLE);
			pb_progress.setVisibility(View.VISIBLE);
			iv_member_grade.setVisibility(View.VISIBLE);
			tv_progress.setVisibility(View.VISIBLE);
			tv_nickname.setVisibility(View.VISIBLE);
		// Without network only a toast appears, and the logged-in widgets keep whatever content
		// they last showed.
		if (NetworkControl.getNetworkState(ctx)) {
			// The VIP request and the user-info request run in parallel, so their responses can
			// arrive in either order.
			getVip();
			AsyncHttpClient mClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The token is the MD5 code of the user id and is sent together with the plain uID.
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			mClient.post(AppConstant.getUserInfoURL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Only status 200 is parsed. On failure the stack trace is printed and
							// the views are left unchanged.
							if (statusCode == 200) {
								String result = new String(responseBody);
								L.i(result);
								pullJson(result);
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
	}

	/**
	 * Queries the member level using BaseApplication.uid rather than the user_id field. On code
	 * 200 it takes the first element of data, shows its title in tv_vip and stores level and
	 * levelurl for the member-level screen. levelurl uses optString, so it is empty when img_url
	 * is missing. An empty data array makes getJSONObject(0) throw a JSONException, which is
	 * caught, and nothing is stored.
	 */
	private void getVip() {

		NameValuePair token = new BasicNameValuePair("token", MD5
				.GetMD5Code(BaseApplication.uid));
		NameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.USERVIP_URL, new NetResult(){

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					JSONObject resultobj=new JSONObject(result);
					int code=resultobj.getInt("code");
					if(code==200){
						JSONArray jsArray=resultobj.getJSONArray("data");
						JSONObject dataobj=jsArray.getJSONObject(0);
						String viptype=dataobj.getString("title");
						BaseApplication.sp.edit().putString("level", viptype).putString("levelurl", dataobj.optString("img_url")).commit();
						tv_vip.setText(viptype);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves tv_vip unchanged.
			@Override
			public void onFault() {

			}
		}, token, uID);
	}

	/**
	 * Loops over every element of data, and each element overwrites the same views and
	 * preferences, so the last element wins. A missing key throws a JSONException that skips the
	 * rest of the method. Anything already displayed or committed stays in place.
	 */
	protected void pullJson(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);

			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				UserBean info = new UserBean();
				JSONObject jsonObject = (JSONObject) array.opt(i);
				info.setId(jsonObject.getString("id"));
				info.setAvatar(jsonObject.getString("avatar"));
				info.setNick_name(jsonObject.getString("nick_name"));
				info.setShop_tel(jsonObject.getString("shop_tel"));
				ImageLoader.getInstance().displayImage(info.getAvatar(),
						img_head);
				// Committed before the exp values are parsed, so the member-level screen can read
				// exphtml even if the later steps fail.
				BaseApplication.sp.edit().putString("username", jsonObject.getString("nick_name")).putString("ava", jsonObject.getString("avatar"))
								   .putString("exp", jsonObject.getString("exp"))
								   .putString("upgrade_exp", jsonObject.getString("upgrade_exp"))
								   .putString("exphtml", jsonObject.getString("exphtml"))
								   .putString("discount", jsonObject.getString("discount"))
								   .commit();

				// The values are parsed as float and then truncated, so decimal strings are
				// accepted; for example "120.5" becomes 120. With exp 120 and upgrade_exp 500 the
				// bar is set to max 500 and shows about 24% filled.
				int exp = (int) Float.parseFloat(jsonObject.getString("exp"));
				int upgrade_exp = (int) Float.parseFloat(jsonObject.getString("upgrade_exp"));

				pb_progress.setMax(upgrade_exp);
				pb_progress.setProgress(exp);
				// exphtml is markup, so it is rendered through Html.fromHtml rather than shown as
				// raw text.
				tv_progress.setText(Html.fromHtml(jsonObject.getString("exphtml")));

				L.i("avatar....." + info.getAvatar() + ".............");
				tv_nickname.setText(info.getNick_name());
				shop_tel = info.getShop_tel();
				L.i("avatar....." + info.getAvatar() + ".............");
				tv_nickname.setText(info.getNick_name());
				// The avatar and nickname are also written to the SettingBase preference file,
				// separate from BaseApplication.sp.
				PreferenceHelper.write(ctx,
						SettingBase.class.getName(), "user_avator",
						info.avatar);
				PreferenceHelper.write(ctx,
						SettingBase.class.getName(), "user_nick_name",
						info.nick_name);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes each tap by comparing view identity. Every branch first sends a logged-out user to
	 * LoginActivity. The order tabs call startActivity directly, so they open without the custom
	 * transition that startNextActivity applies.
	 */
	@Override
	public void onClick(View v) {
		if (v == iv_setting) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				startNextActivity(SettingActivity.class);
			}
		} else if (v == img_head) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				startNextActivity(PersonDataActivity.class);
			}
		} else if (v == rl_memeber_level) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				// Forwards the cached level, levelurl and exphtml. If the VIP or user-info
				// responses have not arrived yet, these fall back to empty strings.
				startNextActivity(new Intent(ctx,MemberLevelActivity.class).putExtra("level", BaseApplication.sp.getString("level", ""))
						.putExtra("levelurl", BaseApplication.sp.getString("levelurl", ""))
						.putExtra("exphtml", BaseApplication.sp.getString("exphtml", "")));
			}
		} else if (v == tv_view_allorder) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				Intent mIntent = new Intent(ctx, MyOrderActivity.class);
				mIntent.putExtra("ORDER_TYPE", All_ORDER);
				startActivity(mIntent);
			}
		} else if (v == ll_stay_pay) {// 待付款
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				Intent mIntent = new Intent(ctx, MyOrderActivity.class);
				mIntent.putExtra("ORDER_TYPE", TO_PAID);
				startActivity(mIntent);
			}
		} else if (v == ll_stay_deliver_goods) {// 待发货
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				Intent mIntent = new Intent(ctx, MyOrderActivity.class);
				mIntent.putExtra("ORDER_TYPE", TO_SHIPPED);
				startActivity(mIntent);
			}
		} else if (v == ll_stay_receive_goods) {// 待收货
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				Intent mIntent = new Intent(ctx, MyOrderActivity.class);
				mIntent.putExtra("ORDER_TYPE", TO_RECEIVED);
				startActivity(mIntent);
			}
		} else if (v == ll_stay_evaluated) {// 待评价
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				Intent mIntent = new Intent(ctx, MyOrderActivity.class);
				mIntent.putExtra("ORDER_TYPE", TO_EVALUATED);
				startActivity(mIntent);
			}
		} else if (v == rl_address) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				startNextActivity(MyReceiveAddressActivity.class);
			}
		} else if (v == rl_mycoupon) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				startNextActivity(MyCouponActivity.class);
			}
		} else if (v == rl_mycollecton) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				startNextActivity(MyCollectionActivity.class);
			}
		}else if (v == rl_service_center) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				// shop_tel is only known after a user-info response, so without one the user gets
				// a toast asking them to check the network.
				if (TextUtils.isEmpty(shop_tel)) {
					MyUtils.showToast(ctx, "暂无法获取商家电话,请检查网络连接");
				} else {
					showServiceCenterDialog();
				}
			}
		}else if (v == rl_tuijian_fraend) {
			if ("".equals(user_id)) {
				startNextActivity(LoginActivity.class);
			} else {
				// The share popup is built once with fixed share text and reused on later taps.
				if (pop == null) {
					pop = new SharedPop((Activity) ctx, 0,
							"0", "", "我发现一款很好用的app,微云购，快来下载体验吧！！");
				}
				pop.show(v);
			}
		}

	}
	/**
	 * 显示在线客服电话dialog
	 */
	private void showServiceCenterDialog() {
		// Shows a centered popup with the shop phone number. Its width is 80% of the window width;
		// for example, a 1080-pixel window gives 864. While the popup is open the activity window
		// is dimmed to alpha 0.7, and the dismiss listener restores it to 1.0.
		RelativeLayout popupWindow_view = (RelativeLayout) LayoutInflater.from(
				ctx).inflate(R.layout.dialog_customer_service_tel, null,
				false);
		final PopupWindow mPopupWindow = MyUtils.getPopWindow(popupWindow_view);
		mPopupWindow
				.setWidth(MyUtils.getWindowWidth(ctx) * 8 / 10);
		TextView tv_tel = (TextView) popupWindow_view.findViewById(R.id.tv_tel);
		TextView tv_call = (TextView) popupWindow_view
				.findViewById(R.id.tv_call);

		// 设置弹出位置
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

		// The dim is applied after the popup is shown. It is undone only through the dismiss
		// listener set below.
		setBackAlpha(0.7f);
        tv_tel.setText(shop_tel);
		tv_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				L.i(shop_tel+"...................");
				// ACTION_DIAL opens the dialer with the number filled in, leaving the user to
				// place the call.
				Uri uri = Uri.parse("tel:" + shop_tel);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		// The popup dismisses itself before the dialer opens, so this restores full opacity
		// whether the user taps call or dismisses it any other way.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setBackAlpha(1.0f);
			}
		});

	}
	/**
	 *
	 * 设置窗口背影
	 *
	 * @param bgAlpha
	 */
	private void setBackAlpha(float bgAlpha) {
		// Changes the alpha of the whole host window, where 1.0 is fully opaque. ctx is cast to
		// BaseActivity, so the host must extend it.
		WindowManager.LayoutParams lp = ((BaseActivity) ctx).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((BaseActivity) ctx).getWindow().setAttributes(lp);
	}

}
