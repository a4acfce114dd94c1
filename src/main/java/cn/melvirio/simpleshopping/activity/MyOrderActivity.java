/*
 * Shows the user's orders on five pages of a LazyViewPager, each a UserOrderFragment given a
 * "type" argument "0" through "4", titled all, to pay, to ship, to receive and to evaluate. A
 * slider view one fifth of the screen wide follows the scroll position through its left margin.
 * onPageSelected sets the title and highlights the matching tab text. The start page is picked
 * from the ORDER_TYPE intent extra by comparing it with FifthFragment's constants, and tab clicks
 * move the pager and set the title directly.
 */
package cn.melvirio.simpleshopping.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.fragment.FifthFragment;
import cn.melvirio.simpleshopping.fragment.UserOrderFragment;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.LazyViewPager;

public class MyOrderActivity extends BaseActivity{
	
	private static String TO_PAID  = "to_paid";
	private static String TO_SHIPPED = "to_shipped";
	private static String TO_RECEIVED = "to_received";
	private static String TO_EVALUATED = "to_evaluated";
	private static String All_ORDER = "all_order";
	
	private LazyViewPager viewPager;
	/**
	 * One tab's width, the screen width divided by five, used for both the slider width and its
	 * offset.
	 */
	private int sliderWidth;
	private View slider;
	private TextView tv_to_all,tv_to_paid,tv_to_shipped,tv_to_received,tv_to_evaluated;
	private ImageView img_back;
	private TextView tv_title;
	
	private String str_order = "";
	private String user_id = "";
	private int pageIndex = 1;
	private String str_order_type;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume from the stored preferences.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(),"user_id");
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_myorder);
		
		// ORDER_TYPE must be present: a null extra makes the equals call on it at the end of
		// initView throw NullPointerException.
		str_order_type = getIntent().getStringExtra("ORDER_TYPE");
		
		tv_to_all = (TextView) findViewById(R.id.tv_to_all);
		tv_to_paid = (TextView) findViewById(R.id.tv_to_paid);
		tv_to_shipped = (TextView) findViewById(R.id.tv_to_shipped);
		tv_to_received = (TextView) findViewById(R.id.tv_to_received);
		tv_to_evaluated = (TextView) findViewById(R.id.tv_to_evaluated);
		viewPager = (LazyViewPager) findViewById(R.id.viewpager);
		slider = findViewById(R.id.v_bottomline);
		img_back = (ImageView) findViewById(R.id.img_back);

		tv_title = (TextView) findViewById(R.id.tv_title);
		
		img_back.setOnClickListener(this);
		tv_to_all.setOnClickListener(this);
		tv_to_paid.setOnClickListener(this);
		tv_to_shipped.setOnClickListener(this);
		tv_to_received.setOnClickListener(this);
		tv_to_evaluated.setOnClickListener(this);
		
		// On a 1080 px wide screen this is 216 px.
		sliderWidth = getResources().getDisplayMetrics().widthPixels/5;
		
		ViewGroup.LayoutParams params = slider.getLayoutParams();

		params.width = sliderWidth;
		slider.setLayoutParams(params);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 5;
			}
			@Override
			public Fragment getItem(int position) {
				UserOrderFragment orderfragment = new UserOrderFragment();
				Bundle bundle = new Bundle();
				switch (position) {
				case 0:
					bundle.putString("type", "0");
					orderfragment.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "1");
					orderfragment.setArguments(bundle);
					break;
				case 2:
					bundle.putString("type", "2");
					orderfragment.setArguments(bundle);
					break;
				case 3:
					bundle.putString("type", "3");
					orderfragment.setArguments(bundle);
					break;
				case 4:
					bundle.putString("type", "4");
					orderfragment.setArguments(bundle);
					break;
				default:
					orderfragment = null;
					break;
				}
				return orderfragment;
			}
		});
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Assumes the slider sits in a LinearLayout; at position 1 with positionOffset 0.5
				// and width 216, leftMargin is (1 + 0.5) * 216 = 324, halfway between tabs 1 and
				// 2.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slider.getLayoutParams();
				params.leftMargin = (int) ((position + positionOffset) * sliderWidth);
				
				slider.setLayoutParams(params);
			}
			
			@Override
			public void onPageSelected(int position) {
				// Selected tab text uses textblack and the others black; the title is set here as
				// well as in onClick.
				switch (position) {
				case 0:
					tv_title.setText("全部");
					tv_to_all.setTextColor(getResources().getColor(R.color.textblack));
					tv_to_paid.setTextColor(getResources().getColor(R.color.black));
					tv_to_shipped.setTextColor(getResources().getColor(R.color.black));
					tv_to_received.setTextColor(getResources().getColor(R.color.black));
					tv_to_evaluated.setTextColor(getResources().getColor(R.color.black));
					break;
				case 1:
					tv_title.setText("待支付");
					tv_to_all.setTextColor(getResources().getColor(R.color.black));
					tv_to_paid.setTextColor(getResources().getColor(R.color.textblack));
					tv_to_shipped.setTextColor(getResources().getColor(R.color.black));
					tv_to_received.setTextColor(getResources().getColor(R.color.black));
					tv_to_evaluated.setTextColor(getResources().getColor(R.color.black));
					break;
				case 2:
					tv_title.setText("待发货");
					tv_to_all.setTextColor(getResources().getColor(R.color.black));
					tv_to_paid.setTextColor(getResources().getColor(R.color.black));
					tv_to_shipped.setTextColor(getResources().getColor(R.color.textblack));
					tv_to_received.setTextColor(getResources().getColor(R.color.black));
					tv_to_evaluated.setTextColor(getResources().getColor(R.color.black));
					break;
				case 3:
					tv_title.setText("待收货");
					tv_to_all.setTextColor(getResources().getColor(R.color.black));
					tv_to_paid.setTextColor(getResources().getColor(R.color.black));
					tv_to_shipped.setTextColor(getResources().getColor(R.color.black));
					tv_to_received.setTextColor(getResources().getColor(R.color.textblack));
					tv_to_evaluated.setTextColor(getResources().getColor(R.color.black));
					break;
				case 4:
					tv_title.setText("待评价");
					tv_to_all.setTextColor(getResources().getColor(R.color.black));
					tv_to_paid.setTextColor(getResources().getColor(R.color.black));
					tv_to_shipped.setTextColor(getResources().getColor(R.color.black));
					tv_to_received.setTextColor(getResources().getColor(R.color.black));
					tv_to_evaluated.setTextColor(getResources().getColor(R.color.textblack));
					break;
				}
			}
		});
		// A value matching none of the four constants leaves the pager on page 0 and the title as
		// the layout sets it.
		if(str_order_type.equals(FifthFragment.TO_PAID)){
			viewPager.setCurrentItem(1);
			tv_title.setText("待支付");
		}else if(str_order_type.equals(FifthFragment.TO_SHIPPED)){
			viewPager.setCurrentItem(2);
			tv_title.setText("待发货");
		}else if(str_order_type.equals(FifthFragment.TO_RECEIVED)){
			viewPager.setCurrentItem(3);
			tv_title.setText("待收货");
		}else if(str_order_type.equals(FifthFragment.TO_EVALUATED)){
			viewPager.setCurrentItem(4);
			tv_title.setText("待评价");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager and set the title; tab colours change in onPageSelected
		// when the page changes.
		if(v==img_back){
			finish();
		}else if(v==tv_to_all){
			viewPager.setCurrentItem(0);
			tv_title.setText("全部");
		}else if(v==tv_to_paid){
			viewPager.setCurrentItem(1);
			tv_title.setText("待支付");
		}else if(v==tv_to_shipped){
			viewPager.setCurrentItem(2);
			tv_title.setText("待发货");
		}else if(v==tv_to_received){
			viewPager.setCurrentItem(3);
			tv_title.setText("待收货");
		}else if(v==tv_to_evaluated){
			viewPager.setCurrentItem(4);
			tv_title.setText("待评论");
		}
	}
	
	@Override
	public void initData() {
		
	}

}
