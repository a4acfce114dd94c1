/*
 * Shows one product's detail page and lets the user share, favourite, add it to the cart or buy it
 * at once. initView reads the id, type and panictime extras and wires the views, then initData
 * fetches the product, stores it in goodsDetail and hands off to setViewData to fill the screen.
 * setViewData pre-selects the first option of every spec group and calls getPrice, which posts the
 * chosen option ids and writes the returned price, stock and SKU id back into goodsDetail. The
 * cart and buy paths read that shared state: formatStr and goodsDetail.formatid, price and
 * quantity. Until the detail request succeeds, goodsDetail is null, so onClick refuses the actions
 * that need it.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.pageradapter.ImageAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.FormatBean;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.bean.MobileCategory;
import cn.melvirio.simpleshopping.dialog.SharedPop;
import cn.melvirio.simpleshopping.dialog.pop.GoodsCatePop;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.weight.RollViewPager3_4;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonGoodsDetailActivity extends BaseActivity {

	private RollViewPager3_4 pager_imgs;
	private LinearLayout ll_points;
	/**
	 * Null until initData's request succeeds. price, quantity, formatid and collection are
	 * overwritten later by getPrice and collect.
	 */
	public Mobile goodsDetail;
	private TextView tv_goodsname;
	private TextView tv_goodsprice;
	private TextView tv_oldprice;
	private TextView tv_imgtxtdeatil;
	private View v_imgtxtdeatil;
	private TextView tv_goodssetting;
	private View v_goodssetting;
	private TextView tv_packandserveice;
	private View v_packandserveice;
	private WebView web_content1;
	private WebView web_content2;
	private WebView web_content3;

	private MyProtocol protocol;

	/**
	 * Comma-joined ids of the checked spec options, rebuilt by getPrice. formatStr holds the
	 * matching readable "Specname:title" pairs in the same order.
	 */
	public String formatid = "";
	public String formatStr = "";

	private TextView tv_collectnum;
	private SharedPop shaerea;
	private String id = "";

	/**
	 * Read from the "type" extra and 1 when it is absent. 1 enables the cart buttons, 2 hides
	 * them, and 3 also hides the collect view and shows the countdown.
	 */
	private int type;
	private TextView tv_endtime;
	private String panictime;
	private boolean isPanicTime;

	/**
	 * Created on first use and then reused. The mode passed to show is 1 for the product info
	 * button, 2 for add-to-cart and 3 for buy-now.
	 */
	private GoodsCatePop pop;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// These four actions dereference goodsDetail, so they stop here with a toast until the
		// detail has loaded.
		if(goodsDetail==null&&(vid==R.id.tv_goodsinfo||vid==R.id.tv_allcritical||vid==R.id.tv_add2shoppingcart||vid==R.id.tv_direct2buy)){
			MyUtils.showToast(ctx, "商品详情获取失败");
			return;
		}
		switch (v.getId()) {
		case R.id.iv_share:
			if(goodsDetail==null){
				MyUtils.showToast(ctx, "商品详情获取失败");
				return;
			}else{
				if(shaerea==null){
					// Built once with the id, image and title known at the first tap, and reused
					// afterwards.
					shaerea=new SharedPop(CommonGoodsDetailActivity.this, 3,id,goodsDetail.imgUrl,goodsDetail.title);
				}
				shaerea.show(v);
			}
			break;
		case R.id.tv_goodsinfo:
			if(pop==null){
				pop=new GoodsCatePop(CommonGoodsDetailActivity.this);
			}
			pop.show(v, 1);
			break;
		case R.id.tv_allcritical:
			if(goodsDetail.critical==null){
				MyUtils.showToast(ctx, "该商品暂无评论");
			}else{
				startNextActivity(new Intent(ctx, AllCriticalActivity.class).putExtra("id", id));
			}
			break;
		case R.id.iv_2shoppingcart:
			// Walks every activity the application has registered. MainActivity is switched to tab
			// 4 and every other one, this page included, is finished.
			for (int i = 0; i < BaseApplication.list_activities.size(); i++) {
				Activity activity = BaseApplication.list_activities.get(i);
				if(activity instanceof MainActivity){
					((MainActivity)activity).select(4);
				}else{
					activity.finish();
				}
			}
			break;
		case R.id.tv_add2shoppingcart:
			// Stock arrives as a string and is parsed here. A value of 0 blocks opening the option
			// popup.
			int count2 = Integer.parseInt(goodsDetail.quantity);
			if(count2 == 0){
				MyUtils.showToast(ctx, "库存不足，暂无法购买");
				return;
			}
			if(pop==null){
				pop=new GoodsCatePop(CommonGoodsDetailActivity.this);
			}
			pop.show(v, 2);
			break;
		case R.id.tv_direct2buy:
			int count = Integer.parseInt(goodsDetail.quantity);
			if(count == 0){
				MyUtils.showToast(ctx, "库存不足，暂无法购买");
				return;
			}
			if(pop==null){
				pop=new GoodsCatePop(CommonGoodsDetailActivity.this);
			}
			pop.show(v, 3);
			break;
		case R.id.rl_imgtxtdeatil:
			// The three tabs act as one selector: everything is reset to the unselected grey and
			// hidden, then only the tapped tab's title, underline and WebView are shown.
			initAllTextColorAndLine();
			tv_imgtxtdeatil.setTextColor(Color.parseColor("#f93641"));
			v_imgtxtdeatil.setVisibility(View.VISIBLE);
			web_content1.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_goodssetting:
			initAllTextColorAndLine();
			tv_goodssetting.setTextColor(Color.parseColor("#f93641"));
			v_goodssetting.setVisibility(View.VISIBLE);
			web_content2.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_packandserveice:
			initAllTextColorAndLine();
			tv_packandserveice.setTextColor(Color.parseColor("#f93641"));
			v_packandserveice.setVisibility(View.VISIBLE);
			web_content3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Skips the cart and sends a single-item order straight to ConfirmOrderActivity, using the
	 * price and SKU id most recently set by getPrice and the current formatStr.
	 */
	public void direct2buy(int num){
		GoodsInfoBean goodsInfoBean = new GoodsInfoBean();
		goodsInfoBean.setProduct_id(id);
		goodsInfoBean.setProduct_img(goodsDetail.imgUrl);
		goodsInfoBean.setProduct_name(goodsDetail.title);
		goodsInfoBean.setProduct_price(goodsDetail.price);
		goodsInfoBean.setProductNumber(String.valueOf(num));
		goodsInfoBean.setProduct_sku_id(goodsDetail.formatid);
		goodsInfoBean.setProduct_format(formatStr);
		ArrayList<GoodsInfoBean> products = new ArrayList<GoodsInfoBean>();
		products.add(goodsInfoBean);
		Intent intent = new Intent(ctx, ConfirmOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("productList", products);

		intent.putExtras(bundle);
		intent.putExtra("totalCount", String.valueOf(num));

		String price =goodsDetail.price;
		intent.putExtra("product_price",price);
		// String.valueOf of an int is never empty, so "type" is always put on the intent.
		if (!TextUtils.isEmpty(String.valueOf(type))) {
			intent.putExtra("type",String.valueOf(type));
		}
		// The total is computed as a float from the string price. For example, price "20.5" with
		// num 2 gives 41.0, which is sent as "41.0".
		float unitPrice=Float.parseFloat(price);
		float totalPrice=unitPrice*num;
		intent.putExtra("totalMoney", String.valueOf(totalPrice));
		intent.putExtra("whereFrom", "from_product");//where is the request come
		// Only the type 3 path marks the order with tag "1".
		if (type==3) {
			intent.putExtra("tag", "1");
		}else {
			intent.putExtra("tag", "0");
		}

		startActivity(intent);
		// Finishing here means Back from the order screen does not return to this page.
		finish();
	}

	/**
	 * Posts one cart line for the current product. The token is the MD5 of the user id, sku_id is
	 * the server-side SKU id stored by getPrice, and format is the readable option string.
	 */
	public void add2shopcart(int numcount) {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uidp = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair idp = new BasicNameValuePair("goodid", id);
		BasicNameValuePair formatIDp = new BasicNameValuePair("sku_id", goodsDetail.formatid);
		BasicNameValuePair numcountp = new BasicNameValuePair("num", numcount + "");
		BasicNameValuePair formatp = new BasicNameValuePair("format", formatStr);
		BasicNameValuePair pricep = new BasicNameValuePair("price", goodsDetail.price);
		System.out.println("rID:" + BaseApplication.uid);
		System.out.println("goodid:" + id);
		System.out.println("sku_id:" + formatid);
		System.out.println("num:" + numcount);
		System.out.println("format:" + formatStr);
		System.out.println("price:" + goodsDetail.price);
		HttpUtils.sendPostRequest(ctx, NetConstant.ADD2SHOPPINGCART_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				System.out.println("......" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A code of 200 shows the local success text. Any other code shows the
					// server's own message.
					MyUtils.showToast(ctx, jsonObject.getInt("code") == 200 ? "加入购物车成功" : jsonObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "加入购物车失败");
			}
		}, token, uidp, idp, formatIDp, numcountp, formatp, pricep);
	}

	private void initAllTextColorAndLine() {
		tv_imgtxtdeatil.setTextColor(Color.parseColor("#767676"));
		tv_goodssetting.setTextColor(Color.parseColor("#767676"));
		tv_packandserveice.setTextColor(Color.parseColor("#767676"));
		v_imgtxtdeatil.setVisibility(View.GONE);
		v_goodssetting.setVisibility(View.GONE);
		v_packandserveice.setVisibility(View.GONE);
		web_content1.setVisibility(View.GONE);
		web_content2.setVisibility(View.GONE);
		web_content3.setVisibility(View.GONE);
	}

	/**
	 * Each message triggers one countdown tick. startDaojishi posts the next message, so the timer
	 * runs as a self-rescheduling loop on the main thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			startDaojishi();
		};
	};
	/**
	 * MyUtils.getPanicTime is expected to give an "h:m:s" string, or an empty one once the sale is
	 * over. An empty result stops the loop because no further message is posted.
	 */
	protected void startDaojishi() {
			String panic = MyUtils.getPanicTime(panictime);
			if(TextUtils.isEmpty(panic)){
				tv_endtime.setText("已结束");
				isPanicTime = false;
			}else{
				String[] split = panic.split(":");
				tv_endtime.setText("距结束还有"+split[0]+"小时"+split[1]+"分"+split[2]+"秒");
				isPanicTime = true;
				// The next tick is posted 1200 ms later rather than every second.
				handler.sendEmptyMessageDelayed(0, 1200);
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the countdown loop stops touching views after the activity is
		// destroyed.
		handler.removeMessages(0);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_commongoodsdetail);
		setBack(findViewById(R.id.iv_back));

		id = getIntent().getStringExtra("id");
		// The default of 1 gives the full layout with the cart buttons active.
		type=getIntent().getIntExtra("type", 1);
		findViewById(R.id.iv_share).setOnClickListener(this);

		System.out.println("type"+type+"...............");
		panictime=getIntent().getStringExtra("panictime");
		System.out.println("idididididid:::::"+id);
		pager_imgs=(RollViewPager3_4) findViewById(R.id.pager_imgs);
		ll_points=(LinearLayout) findViewById(R.id.ll_points);
		tv_goodsname=(TextView) findViewById(R.id.tv_goodsname);
		tv_goodsprice=(TextView) findViewById(R.id.tv_goodsprice);
		tv_oldprice=(TextView) findViewById(R.id.tv_oldprice);
		TextView tv_goodsinfo=(TextView) findViewById(R.id.tv_goodsinfo);
		tv_goodsinfo.setOnClickListener(this);

		web_content1=(WebView) findViewById(R.id.web_content1);
		web_content2=(WebView) findViewById(R.id.web_content2);
		web_content3=(WebView) findViewById(R.id.web_content3);

		RelativeLayout rl_imgtxtdeatil=(RelativeLayout) findViewById(R.id.rl_imgtxtdeatil);
		tv_imgtxtdeatil = (TextView) findViewById(R.id.tv_imgtxtdeatil);
		v_imgtxtdeatil=findViewById(R.id.v_imgtxtdeatil);

		RelativeLayout rl_goodssetting=(RelativeLayout) findViewById(R.id.rl_goodssetting);
		tv_goodssetting = (TextView) findViewById(R.id.tv_goodssetting);
		v_goodssetting=findViewById(R.id.v_goodssetting);
		RelativeLayout rl_packandserveice=(RelativeLayout) findViewById(R.id.rl_packandserveice);
		tv_packandserveice = (TextView) findViewById(R.id.tv_packandserveice);
		v_packandserveice=findViewById(R.id.v_packandserveice);

		rl_imgtxtdeatil.setOnClickListener(this);
		rl_goodssetting.setOnClickListener(this);
		rl_packandserveice.setOnClickListener(this);

		// The three HTML tabs are kept non-focusable so they do not take focus from the rest of
		// the page.
		web_content1.setFocusable(false);
		web_content2.setFocusable(false);
		web_content3.setFocusable(false);

		TextView tv_allcritical=(TextView) findViewById(R.id.tv_allcritical);
		tv_allcritical.setOnClickListener(this);

		ImageView iv_2shoppingcart=(ImageView) findViewById(R.id.iv_2shoppingcart);
		TextView tv_add2shoppingcart=(TextView) findViewById(R.id.tv_add2shoppingcart);
		TextView tv_direct2buy=(TextView) findViewById(R.id.tv_direct2buy);
		//收藏
		tv_collectnum=(TextView) findViewById(R.id.tv_collectnum);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		// The countdown starts whenever a panictime extra is present, whatever the type. Only type
		// 3 makes tv_endtime visible.
		if(!TextUtils.isEmpty(panictime)){
			startDaojishi();
		}
		if(type==1){
			tv_add2shoppingcart.setOnClickListener(this);
			iv_2shoppingcart.setOnClickListener(this);
		}else if(type==2){
			iv_2shoppingcart.setVisibility(View.GONE);
			tv_add2shoppingcart.setVisibility(View.GONE);
		}else if(type==3){//panic-buy: show the countdown instead of the collect button
			iv_2shoppingcart.setVisibility(View.GONE);
			tv_add2shoppingcart.setVisibility(View.GONE);
			
			tv_collectnum.setVisibility(View.GONE);
			tv_endtime.setVisibility(View.VISIBLE);
		}

		// Buy-now is wired for every type, unlike the cart buttons.
		tv_direct2buy.setOnClickListener(this);
	}

	/**
	 * Runs only after initData has set goodsDetail. image_list, old_price, specsql and collection
	 * must be non-null here.
	 */
	protected void setViewData() {
		//商品信息
		pager_imgs.initPointList(goodsDetail.image_list.size(), ll_points);
		pager_imgs.setMyAdapter(new ImageAdapter(ctx, goodsDetail.image_list));
		tv_goodsname.setText(goodsDetail.title);
		SpannableString ss = new SpannableString(goodsDetail.old_price);
		// The strikethrough spans the whole old price string.
		ss.setSpan(new StrikethroughSpan(), 0, goodsDetail.old_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_oldprice.setText(ss);
		tv_goodsprice.setText("￥ "+goodsDetail.price);
		// The three HTML fragments are loaded with no base URL into the three tab WebViews. Only
		// the tab the user selects is made visible.
		web_content1.loadDataWithBaseURL(null, goodsDetail.image_detail, "text/html", "UTF-8", null);
		web_content2.loadDataWithBaseURL(null, goodsDetail.product_parameters, "text/html", "UTF-8", null);
		web_content3.loadDataWithBaseURL(null, goodsDetail.customer_service, "text/html", "UTF-8", null);
		
		if(goodsDetail.specsql.size()!=0){		
			for (int i = 0; i < goodsDetail.specsql.size(); i++) {
				// Each spec group must have at least one option. Checking the first one gives a
				// default SKU, so getPrice(null) can fetch a price before the user opens the
				// popup.
				goodsDetail.specsql.get(i).cates.get(0).isChecked=true;
			}
			getPrice(null);
		}else{
			System.out.println("没有产品规格");
		}
		//如果已经收藏
		if(goodsDetail.collection.equals("1")){
			Drawable drawable = getResources().getDrawable(R.drawable.collected);     
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			tv_collectnum.setCompoundDrawables(null, drawable, null, null); 
		}

		tv_collectnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same endpoint is posted for both adding and removing. The icon and flag
				// toggle on the client side only when the server returns code 200.
				collect(NetConstant.COLLECT_GOODS_URL);
			}
		});

		//评价信息
		if(goodsDetail.critical==null){
			findViewById(R.id.ll_singlecritical).setVisibility(View.GONE);
		}else{
			ImageView iv_criticalava=(ImageView) findViewById(R.id.iv_criticalava);
			TextView tv_username=(TextView) findViewById(R.id.tv_username);
			TextView tv_criticaltime=(TextView) findViewById(R.id.tv_criticaltime);
			TextView tv_criticalcontent=(TextView) findViewById(R.id.tv_criticalcontent);

			ImageLoader.getInstance().displayImage(goodsDetail.critical.userava, iv_criticalava);
			tv_username.setText(goodsDetail.critical.credUsername);
			tv_criticaltime.setText(goodsDetail.critical.time);
			tv_criticalcontent.setText(goodsDetail.critical.content);
		}
	}

	public void collect(String url){
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uidp = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair idp = new BasicNameValuePair("goodid", id);
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server message is shown whatever the code, before success is checked.
					MyUtils.showToast(ctx, jsonObject.getString("message"));
					if(jsonObject.getInt("code")!=200){
						return;
					}
					if(goodsDetail.collection.equals("1")){
						goodsDetail.collection="0";
						Drawable drawable = getResources().getDrawable(R.drawable.collect);     
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
						tv_collectnum.setCompoundDrawables(null, drawable, null, null); 
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.collected);     
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
						tv_collectnum.setCompoundDrawables(null, drawable, null, null); 
						goodsDetail.collection="1";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "联网失败");
			}
		}, token, uidp, idp);
	}

	/**
	 * Joins the ids of all checked options, in spec order, into formatid. For example, groups
	 * Color with option 5 checked and Size with option 9 checked give "5,9" and
	 * "Color:Red,Size:L".
	 */
	public void getPrice(NetResult netresult) {
		StringBuilder sb=new StringBuilder();
		StringBuilder sbname=new StringBuilder();
		for (int i = 0; i < goodsDetail.specsql.size(); i++) {
			FormatBean formatBean = goodsDetail.specsql.get(i);
			for (int j = 0; j < formatBean.cates.size(); j++) {
				MobileCategory mobileCategory= formatBean.cates.get(j);
				if(mobileCategory.isChecked){
					if(sb.length()>0){
						sb.append(",");
						sbname.append(",");
					}
					sbname.append(formatBean.Specname+":"+mobileCategory.title);
					sb.append(mobileCategory.id);
				}
			}
		}
		// If nothing is checked, no request is sent and formatid and formatStr keep their previous
		// values.
		if(!TextUtils.isEmpty(sb.toString())){
			formatid = sb.toString();
			formatStr = sbname.toString();
			// A null argument selects the built-in handler, which stores the first row's price,
			// stock and SKU id into goodsDetail and refreshes the price label. A caller-supplied
			// handler receives the raw response instead, and goodsDetail is left unchanged.
			if(netresult==null){
				getFirstFormatPrice(new NetResult() {
					public void onSuccess(String result) {
						try {
							System.out.println(result);
							JSONObject resultjson = new JSONObject(result).getJSONArray("data").getJSONObject(0);
							goodsDetail.price = resultjson.getString("price");
							goodsDetail.quantity = resultjson.getString("number");
							goodsDetail.formatid = resultjson.getString("Skuid");
							tv_goodsprice.setText("￥ "+goodsDetail.price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFault() {
						MyUtils.showToast(ctx, "获取该类型价格失败，请检查网络");
					}
				}, sb.toString());
			}else{
				getFirstFormatPrice(netresult, sb.toString());
			}
		}
	}

	/**
	 * Shared by getPrice's two paths. The response is delivered only through netRes, and no
	 * loading dialog is shown for this request.
	 */
	public void getFirstFormatPrice(NetResult netRes, String ids) {
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uidp = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair formatid = new BasicNameValuePair("specid", ids);
		HttpUtils.sendPostRequest(ctx, NetConstant.GOODSFORMATPRICE_URL, netRes, token, uidp, formatid);
	}

	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uidp = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair idp = new BasicNameValuePair("Gooid", id);
		HttpUtils.sendPostRequest(ctx, NetConstant.GOODSDETAIL_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// For any other code the dialog closes but nothing is shown, and goodsDetail
					// stays null, so the guarded buttons keep refusing.
					if(jsonObject.getInt("code")==200){
						if(protocol==null){
							protocol=MyProtocol.getInstance();
						}
						goodsDetail=protocol.getGoodsDetail(jsonObject.getJSONArray("data").getJSONObject(0));
						setViewData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "数据请求失败，请检查网络。");
			}
		}, token, uidp, idp);
	}
}
