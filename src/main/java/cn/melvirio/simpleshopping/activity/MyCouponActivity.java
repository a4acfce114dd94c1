/*
 * Shows the user's coupons on two swipeable pages, unused on page 0 and used on page 1, both
 * inflated from the same list layout. Each time the screen resumes or a page is selected, datas is
 * replaced with a new list and initViewPagerData posts the user id, its MD5 token and a state code
 * to the coupon endpoint. pullJson then parses the reply into datas and binds it to the list of
 * the page that currentIndex names. A reply is accepted only while datas is still the list
 * captured when its request started, so replies that arrive after a page switch are dropped. A
 * bottom line image half the screen wide slides between the tabs with a TranslateAnimation.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.CouponAdapter;
import cn.melvirio.simpleshopping.adapter.ViewPagerAdapter;
import cn.melvirio.simpleshopping.bean.UserCoupons;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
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

public class MyCouponActivity extends BaseActivity {

	/**
	 * Tags passed to initViewPagerData, which maps them to the request's State codes "1" and "2".
	 */
	private static final String UNUSED = "UNUSED";
	private static final String USED = "USED";
	
	private ViewPager viewPager;
	private List<View> views;
	private ImageView iv_bottomline;
	private TextView tab1,tab2;
	/**
	 * Half the display width in pixels, set by initImageView; it is the distance the bottom line
	 * moves per tab.
	 */
	private int offset;// 动画图片偏移量
	/**
	 * Selected page, 0 for unused and 1 for used; pullJson reads it to choose the target list, so
	 * it must be set before a request starts.
	 */
	private int currentIndex = 0;;// 当前页卡编号
	private String click = "";
	private ImageView img_back;
	/**
	 * The list the current request fills; its identity decides whether a reply is still wanted.
	 */
	private List<UserCoupons> datas;
	private ListView lv_coupon_list1, lv_coupon_list2;
	public TextView txtEmpty1,txtEmpty2;// 优惠券的数据为空 
	
	private String str_coupon_type = "";
	
	private ArrayList<UserCoupons> unusedCoupons, usedCoupons;
	private String user_id;
	
	/**
	 * Tab clicks only move the pager and recolour the tabs; loading is started from
	 * MyPageChangeListener.onPageSelected when the page changes.
	 */
	@Override
	public void onClick(View v) {
		if(v==img_back){
			onBackPressed();
			finish();
		}
		if(v==tab1){
			viewPager.setCurrentItem(0);
			tab1.setTextColor(getResources().getColor(R.color.textblack));
			tab2.setTextColor(getResources().getColor(R.color.black));
			
		}
		if(v==tab2){
			viewPager.setCurrentItem(1);
			tab1.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.textblack));
		}
	}
	
	/**
	 * Reloads whichever tab is selected, so returning to the screen refreshes it; the new datas
	 * list makes any reply still pending from before fail the identity check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		datas = new ArrayList<UserCoupons>();
		//当页面loading的时候，默认的访问标识是第一个
		if (currentIndex == 0) {
			initViewPagerData(UNUSED);
			tab1.setTextColor(getResources().getColor(R.color.textblack));
			tab2.setTextColor(getResources().getColor(R.color.black));
		} else if (currentIndex == 1) {
			initViewPagerData(USED);
			tab1.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.textblack));
		}
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.layout_mycoupon);

		// These two lists are filled nowhere in this class; the pages are fed from datas.
		unusedCoupons = new ArrayList<UserCoupons>();
		usedCoupons = new ArrayList<UserCoupons>();
		
		// Read once here; every request sends this id and its MD5 hash as the token.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),
				"user_id");
		
		img_back = (ImageView) findViewById(R.id.img_back);
		tab1 = (TextView) findViewById(R.id.tv_tab1);
		tab2 = (TextView) findViewById(R.id.tv_tab2);
		iv_bottomline = (ImageView) findViewById(R.id.iv_bottomline);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		datas = new ArrayList<UserCoupons>();
		
		img_back.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		
		initImageView();
		initViewPager();
	}
	
	
	/**
	 * Both pages come from listitem_coupons, so each has its own lv_coupon_list and txtEmpty; page
	 * 0's go to the *1 fields and page 1's to the *2 fields.
	 */
	private void initViewPager(){
		LayoutInflater mInflater = getLayoutInflater();
		View viewRed = mInflater.inflate(R.layout.listitem_coupons, null);
		View viewBuleet = mInflater.inflate(R.layout.listitem_coupons, null);
		views = new ArrayList<View>();
		views.add(viewRed);
		views.add(viewBuleet);
		lv_coupon_list1 = (ListView)views.get(0).findViewById(R.id.lv_coupon_list);
		txtEmpty1 = (TextView)views.get(0).findViewById(R.id.txtEmpty);
		lv_coupon_list2 = (ListView)views.get(1).findViewById(R.id.lv_coupon_list);
		txtEmpty2 = (TextView)views.get(1).findViewById(R.id.txtEmpty);
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	/**
	 * 
	 * 设置底部滚动条的宽度
	 */
	private void initImageView() {
		// On a display 1080 px wide, the line is 540 px wide and offset is 540, so selecting page
		// 1 slides it from x 0 to 540.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		iv_bottomline.setMaxWidth(displayWidth / 2);
		iv_bottomline.setMinimumWidth(displayWidth / 2);
		offset = displayWidth / 2;
	}
	
	/**
	 * 按类型加载优惠券数据
	 */
	protected void initViewPagerData(String tag) {
		// Any other tag leaves str_coupon_type at its previous value.
		if(tag.equals(UNUSED)){
			str_coupon_type = "1";
		}else if(tag.equals(USED)){
			str_coupon_type = "2";
		}
		// When offline, no request is made and no dialog is shown, so the lists keep what they
		// last showed.
		if(NetworkControl.getNetworkState(ctx)){
			NetworkLodingDialog.showLoadingDialog("数据加载中.....",ctx);
			// If onResume or onPageSelected replaces datas before the reply arrives, list != datas
			// and the reply is ignored.
			final List<UserCoupons> list = datas;// 只收本次请求的结果，切换页卡后迟到的结果丢弃
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token",MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			params.put("State", str_coupon_type);
			params.put("price", "0");
			client.post(AppConstant.couponsListURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// A success callback with a status other than 200 is ignored in the same way.
					if(statusCode == 200 && list == datas){
						NetworkLodingDialog.dismiss();
						String result = new String(responseBody);
						L.i(result);
						pullJson(result);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// A failed request only closes the dialog and logs the error; neither list is
					// changed.
					NetworkLodingDialog.dismiss();
					error.printStackTrace();
				}
			});
		}
	}
	
	/**
	 * 解析优惠券数据
	 * @param result
	 */
	protected void pullJson(String result) {
		// Each element of "data" becomes a UserCoupons appended to datas; num goes through
		// Integer.parseInt, so a non-numeric value throws NumberFormatException, which the
		// JSONException handler does not catch.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The value is discarded, but a reply without "message" still throws JSONException
			// here, so nothing is shown.
			jsonObject.getString("message");
			JSONArray jsonArrayData = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArrayData.length(); i++) {
					UserCoupons coupons = new UserCoupons();
					JSONObject obj = (JSONObject) jsonArrayData.opt(i);
					coupons.setCouponname(obj.getString("Couponname"));
					coupons.setImgurl(obj.getString("Imgurl"));
					coupons.setAddtime(obj.getString("Addtime"));
					coupons.setEndtime(obj.getString("Endtime"));
					coupons.setState(obj.getString("State"));
					coupons.setCoupid(obj.getString("Coupid"));
					System.out.println("object.getString(+num+)++"+obj.getString("num"));
					coupons.setNum(Integer.parseInt(obj.getString("num")));
					datas.add(coupons);
				}
					// A fresh adapter is bound to the list on the selected page; an empty result
					// hides that list and shows the "no coupons" text instead.
					CouponAdapter couponsAdapter = new CouponAdapter(ctx, datas);
					
					if (currentIndex == 0) {
						lv_coupon_list1.setAdapter(couponsAdapter);
						couponsAdapter.notifyDataSetChanged();
						if (datas.size() > 0) {
							lv_coupon_list1.setVisibility(View.VISIBLE);
							txtEmpty1.setVisibility(View.GONE);
						} else {
							lv_coupon_list1.setVisibility(View.GONE);
							txtEmpty1.setVisibility(View.VISIBLE);
							txtEmpty1.setText("您还没有优惠券");
						}
					} else if (currentIndex == 1) {
						lv_coupon_list2.setAdapter(couponsAdapter);
						couponsAdapter.notifyDataSetChanged();
						if (datas.size() > 0) {
							lv_coupon_list2.setVisibility(View.VISIBLE);
							txtEmpty2.setVisibility(View.GONE);
						} else {
							lv_coupon_list2.setVisibility(View.GONE);
							txtEmpty2.setVisibility(View.VISIBLE);
							txtEmpty2.setText("您还没有优惠券");
						}
					}
		} catch (JSONException e) {
			// Coupons parsed before the failing element stay in datas but are never bound.
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Only onPageSelected acts; it moves the bottom line, records the page and reloads it.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// The animation runs from the old tab's x to the new one's; for example, with offset
			// 540, going from page 1 to page 0 moves 540 to 0.
			switch (position) {
			case 0:
				if (currentIndex == 1) {
					// 1 ->0
					animation = new TranslateAnimation(offset, 0, 0, 0);

				} else if (currentIndex == 2) {
					// 2->0
					animation = new TranslateAnimation(2 * offset, 0, 0, 0);

				}
				break;
			case 1:
				if (currentIndex == 0) {
					// 0 ->1
					animation = new TranslateAnimation(0, offset, 0, 0);

				} else if (currentIndex == 2) {
					// 2 ->1
					animation = new TranslateAnimation(2 * offset, offset, 0, 0);

				}
				break;

			}
			// 当前页变为选中页
			currentIndex = position;
			// Fill-after keeps the line at its end position once the 300 ms animation ends,
			// because the view itself is never moved.
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_bottomline.startAnimation(animation);
			// A new list for the new page, so that a reply for the page just left fails the
			// identity check.
			datas = new ArrayList<UserCoupons>();
			if(currentIndex == 0){
				initViewPagerData(UNUSED);
				tab1.setTextColor(getResources().getColor(R.color.textblack));
				tab2.setTextColor(getResources().getColor(R.color.black));
			}
			else if(currentIndex == 1){
				initViewPagerData(USED);
				tab1.setTextColor(getResources().getColor(R.color.black));
				tab2.setTextColor(getResources().getColor(R.color.textblack));
			}
		}
		
	}

}
