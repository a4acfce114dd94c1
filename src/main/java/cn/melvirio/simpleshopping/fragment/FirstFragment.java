/*
 * Builds the shop home screen: a goods list whose header holds a banner carousel, a winners
 * ticker, a headline ticker, five goods-ad images, a three-slot timed-sale block and a menu grid,
 * with the recommended goods below. Header data loads one request at a time: getAdPageAll picks a
 * request by index, and each of those requests' success and failure callbacks increments index and
 * calls getAdPageAll again. This walks indexes 0 to 5 in order and stops when index reaches 6.
 * Callbacks touch views only while isAttached is true. A Handler re-runs the sale countdown every
 * 1200 ms until the sale ends.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BuyingTimeLimitActivity;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.activity.MessageListActivity;
import cn.melvirio.simpleshopping.activity.SearchActivity;
import cn.melvirio.simpleshopping.activity.StoreTopNewsActivity;
import cn.melvirio.simpleshopping.adapter.MainMenuAdapter;
import cn.melvirio.simpleshopping.adapter.listview.ChoudajiangZhongjiangAdapter;
import cn.melvirio.simpleshopping.adapter.listview.GoodsListAdapter;
import cn.melvirio.simpleshopping.adapter.listview.TextView26dpAdapter;
import cn.melvirio.simpleshopping.adapter.pageradapter.AdAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.dialog.pop.SignInSuccessPop;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.weight.AutoScrollListview;
import cn.melvirio.simpleshopping.weight.HomeRollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 */
@SuppressLint("HandlerLeak")
public class FirstFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Scrolling ticker in the header. It is filled with masked winner phone numbers by
	 * initChoudajiangList.
	 */
	private AutoScrollListview lv_lotterylist;
	private MyProtocol protocol;
	private List<Ad> topAds;
	private List<Ad> mobileAds;
	private List<Ad> storeTopNews;
	private List<Mobile> hotGoods;
	private List<Mobile> panicGoods;
	private View rootView;
	private View topview;
	private HomeRollViewPager rvp_ad;
	private LinearLayout ll_points;
	private AutoScrollListview lv_hotnews;
	private RelativeLayout rl_lotterylist;
	private TextView tv_panicbuy_state;
	private TextView tv_panicbuy_time;
	/**
	 * True only while startDaojishi last saw time remaining. onClick checks it before opening any
	 * timed-sale goods or the timed-sale list.
	 */
	private boolean isPanicTime;
	/**
	 * Raw "buy_time" string from the type 1 goods response. It is passed unchanged to
	 * MyUtils.getPanicTime on every countdown tick and put into the detail Intent.
	 */
	private String panicTime;
	private ListView lv_recommendgoods;
	public TextView tv_choudajiang;
	public TextView tv_yaoyiyao;

	private ImageView iv_whitepoint;
	/**
	 * Set in onAttach and cleared in onDetach. Network callbacks check it so that they neither
	 * continue the load chain nor touch views after the fragment leaves its activity.
	 */
	boolean isAttached;

	@Override
	public View initView(LayoutInflater inflater) {
		// uid and shopid are re-read from preferences, defaulting to "0", on every initView call,
		// even when rootView is cached. The request methods build their parameters and tokens from
		// these values.
		BaseApplication.uid = BaseApplication.sp.getString("id", "0");
		BaseApplication.shopid = BaseApplication.sp.getString("shopid", "0");
		System.out.println("	BaseApplication.uid:::" + BaseApplication.uid);
		System.out.println("	BaseApplication.shopid:::"
				+ BaseApplication.shopid);
		// The root view is inflated and wired only once per fragment instance, so the request
		// chain and the unread check also start only once, not on every view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_first, null);
			initViewItem(rootView);
		}
		return rootView;
	}

	private void initViewItem(View rootView) {
		lv_recommendgoods = (ListView) rootView
				.findViewById(R.id.lv_recommendgoods);
		lv_recommendgoods.setFocusable(false);

		rootView.findViewById(R.id.tv_signin).setOnClickListener(this);
		iv_whitepoint = (ImageView) rootView.findViewById(R.id.iv_whitepoint);
		RelativeLayout msgs = (RelativeLayout) rootView.findViewById(R.id.iv_msgnotify);
		TextView et_searchet = (TextView) rootView.findViewById(R.id.et_searchet);
		et_searchet.setOnClickListener(this);

		// The header is inflated on its own and added with addHeaderView before setAdapter, as
		// older ListView versions require. Because a header exists, even the null adapter gets
		// wrapped, so the header shows before the goods arrive.
		topview = View.inflate(ctx, R.layout.view_firstfragmenttop, null);
		initTop();
		lv_recommendgoods.addHeaderView(topview);
		lv_recommendgoods.setAdapter(null);

		// These header views, and those bound in initTopItem, must be found before getAdPageAll
		// starts, because the callbacks write to them.
		tv_choudajiang = (TextView) topview.findViewById(R.id.tv_choudajiang);
		tv_yaoyiyao = (TextView) topview.findViewById(R.id.tv_yaoyiyao);
		initTopItem();
		msgs.setOnClickListener(this);

		// Starts the sequential chain at the current index (0 on first build). The unread-message
		// check runs separately and does not take part in the index chain.
		getAdPageAll();
		isHaveNewMsg();
	}

	/**
	 * Example: index 1 calls getAdPage(1, 2), which diverts to getLotteryList. Index 2 calls
	 * getAdPage(2, 0), which diverts to getTopNews. Any index of 6 or above matches no case, which
	 * ends the chain.
	 */
	private void getAdPageAll() {
		// 按 index 依次加载首页各部分数据
		System.out.println("index" + index);
		switch (index) {
		case 0:
			getAdPage(1, 1);// 获取首页轮播图
			break;
		case 1:
			getAdPage(1, 2);// 获取中奖名单
			break;
		case 2:
			getAdPage(2, 0);// 获取新闻头条
			break;
		case 3:
			getAdPage(3, 0);// 获取商品广告位
			break;
		case 4:
			getHomePageGoods(1);// 限时抢购
			break;
		case 5:
			getHomePageGoods(2);// 猜你喜欢
			break;
		default:
			break;
		}
	}

	/**
	 * Position in the load chain. It only grows, one step per finished request, in the callbacks,
	 * and nothing here resets it.
	 */
	private int index = 0;

	@Override
	public void onAttach(Activity activity) {
		// Marks the fragment attached so that callbacks arriving from now on may update the UI and
		// advance the chain.
		super.onAttach(activity);
		isAttached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isAttached = false;
	}

	/**
	 * 判断是否有新消息
	 */
	private void isHaveNewMsg() {
		// The token is the MD5 of uid, and uid goes along as uID. If the returned list has at
		// least one entry, the white dot on the message icon is shown; if it is empty, the dot is
		// hidden.
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair uid = new BasicNameValuePair("uID", BaseApplication.uid);
		NameValuePair typs = new BasicNameValuePair("is_sku", "0");
		String url = NetConstant.MSGLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {// 查询成功
						List<Ad> msglistts = MyProtocol.getInstance().getMsgs2(
								jsonObject.getJSONArray("data"));

						if (msglistts.size() > 0) {
							iv_whitepoint.setVisibility(View.VISIBLE);
						} else {
							iv_whitepoint.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				// 消息提示框
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
		}, token, uid, typs);
	}

	/**
	 * 推荐商品
	 */
	private void getHomePageGoods(final int type) {
		// type 1 asks for 3 goods, one per timed-sale slot, and type 2 asks for 10. The type
		// itself is sent as "typ".
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair pageSize = new BasicNameValuePair("pageSize", type == 1 ? "3"
				: "10");
		NameValuePair pageIndex = new BasicNameValuePair("pageIndex", "1");
		NameValuePair activity_id = new BasicNameValuePair("typ", type + "");
		String url = NetConstant.FIRSTPAGEGOODSLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				if (isAttached) {
					// The chain advances before parsing, so the next request still starts when the
					// response is not 200 or fails to parse.
					index++;
					getAdPageAll();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 200) {// 查询成功
							switch (type) {
							case 1:
								System.out.println(result);
								panicGoods = MyProtocol.getInstance().getGoods(
										jsonObject.getJSONArray("data"));
								// panicTime must be stored before startDaojishi runs, because the
								// countdown reads it.
								panicTime = jsonObject.getString("buy_time");
								startDaojishi();
								initPanicGoods();
								break;
							case 2:
								hotGoods = MyProtocol.getInstance().getGoods(
										jsonObject.getJSONArray("data"));
								initHotGoods();
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFault() {
				if (isAttached) {
					// On failure the chain still advances, so one failed section never blocks the
					// sections after it.
					index++;
					getAdPageAll();
					// 消息提示框
					switch (type) {
					case 1:
						MyUtils.showToast(ctx, "获取限时抢购商品失败，请检查网络。");
						break;
					case 2:
						MyUtils.showToast(ctx, "获取热销商品失败，请检查网络。");
						break;
					default:
						break;
					}
				}
			}
		}, token, rID, pageSize, pageIndex, activity_id);
	}

	/**
	 * Any message re-runs the countdown. startDaojishi posts what = 0 again while time remains,
	 * which forms the repeating loop.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startDaojishi();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending what = 0 messages so that the countdown loop stops with the fragment.
		handler.removeMessages(0);
	}

	/**
	 * 限时抢购倒计时，未结束时每隔一段时间刷新一次
	 */
	protected void startDaojishi() {
		// An empty result from MyUtils.getPanicTime is treated as "sale over": the state switches
		// to ended, the time shows 00:00:00 and no further tick is posted. A non-empty result is
		// shown as is, and another tick follows in 1200 ms.
		String panic = MyUtils.getPanicTime(panicTime);
		if (!TextUtils.isEmpty(panic)) {
			tv_panicbuy_state.setText("距结束");

			tv_panicbuy_time.setText(panic);
			isPanicTime = true;
			handler.sendEmptyMessageDelayed(0, 1200);
		} else {
			tv_panicbuy_time.setText("00:00:00");
			tv_panicbuy_state.setText("已结束");
			isPanicTime = false;
		}
	}

	/**
	 * 猜你喜欢的商品
	 */
	protected void initHotGoods() {
		// Replaces the null adapter set in initViewItem, so the goods appear under the header.
		GoodsListAdapter adapter = new GoodsListAdapter(ctx, hotGoods);
		lv_recommendgoods.setAdapter(adapter);
		lv_recommendgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header occupies list position 0, so goods are shifted by one. For example,
				// position 1 opens hotGoods.get(0) and position 3 opens hotGoods.get(2).
				if (position < 1) {// 点到列表头部
					return;
				}
				startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class)
						.putExtra("id", hotGoods.get(position - 1).id));
			}
		});

	}

	/**
	 * 限时抢购商品
	 */
	protected void initPanicGoods() {
		ImageView iv_panicbuyimg1 = (ImageView) topview
				.findViewById(R.id.iv_panicbuyimg1);
		TextView tv_panicbuyprice1 = (TextView) topview
				.findViewById(R.id.tv_panicbuyprice1);
		TextView tv_panicbuydiscount1 = (TextView) topview
				.findViewById(R.id.tv_panicbuydiscount1);

		ImageView iv_panicbuyimg2 = (ImageView) topview
				.findViewById(R.id.iv_panicbuyimg2);
		TextView tv_panicbuyprice2 = (TextView) topview
				.findViewById(R.id.tv_panicbuyprice2);
		TextView tv_panicbuydiscount2 = (TextView) topview
				.findViewById(R.id.tv_panicbuydiscount2);

		ImageView iv_panicbuyimg3 = (ImageView) topview
				.findViewById(R.id.iv_panicbuyimg3);
		TextView tv_panicbuyprice3 = (TextView) topview
				.findViewById(R.id.tv_panicbuyprice3);
		TextView tv_panicbuydiscount3 = (TextView) topview
				.findViewById(R.id.tv_panicbuydiscount3);

		// Fills at most three slots by index. Goods past the third are ignored, and slots with no
		// matching goods keep whatever they showed before.
		for (int i = 0; i < panicGoods.size(); i++) {
			Mobile mobile = panicGoods.get(i);
			if (i == 0) {
				ImageLoader.getInstance().displayImage(mobile.imgUrl,
						iv_panicbuyimg1);
				tv_panicbuyprice1.setText("￥" + mobile.price);
				tv_panicbuydiscount1.setText(mobile.disc + "折");
			} else if (i == 1) {
				ImageLoader.getInstance().displayImage(mobile.imgUrl,
						iv_panicbuyimg2);
				tv_panicbuyprice2.setText("￥" + mobile.price);
				tv_panicbuydiscount2.setText(mobile.disc + "折");
			} else if (i == 2) {
				ImageLoader.getInstance().displayImage(mobile.imgUrl,
						iv_panicbuyimg3);
				tv_panicbuyprice3.setText("￥" + mobile.price);
				tv_panicbuydiscount3.setText(mobile.disc + "折");
			}
		}
	}

	private void initTop() {
		rvp_ad = (HomeRollViewPager) topview.findViewById(R.id.rvp_ad);
		ll_points = (LinearLayout) topview.findViewById(R.id.ll_points);
		lv_hotnews = (AutoScrollListview) topview.findViewById(R.id.lv_hotnews);
	}

	/**
	 * 获取广告位图片
	 */
	private void getAdPage(final int type, final int loca) {
		// Routing happens before any request: type 2 goes to the headline request and loca 2 to
		// the winners request. Only the remaining combinations post to the advertisement URL,
		// using a token and shop_id built from shopid rather than uid.
		if (type == 2) {
			getTopNews();
			return;
		}
		if (loca == 2) {
			getLotteryList();
			return;
		}
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.shopid));
		NameValuePair shopId = new BasicNameValuePair("shop_id",
				BaseApplication.shopid);
		NameValuePair typs = new BasicNameValuePair("typs", type + "");
		NameValuePair location = new BasicNameValuePair("location", loca + "");
		// initGoodsAds has exactly five image slots in phonesImgId.
		NameValuePair cont = new BasicNameValuePair("cont", 5 + "");
		String url = NetConstant.ADVERTISEMENTLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				if (isAttached) {
					index++;
					getAdPageAll();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 200) {// 查询成功
							// The protocol instance is fetched once and then reused by later
							// advertisement responses.
							if (protocol == null) {
								protocol = MyProtocol.getInstance();
							}
							switch (type) {
							case 1:
								// loca 1 is the carousel. The list is parsed whole and handed to
								// initTopAd.
								if (loca == 1) {// 轮播图
									topAds = protocol.getAds(jsonObject
											.getJSONArray("data"));
									initTopAd();
								} else if (loca == 2) {// 广告
									ImageView iv_bg = (ImageView) topview
											.findViewById(R.id.iv_bg);
									ImageLoader
											.getInstance()
											.displayImage(
													jsonObject
															.getJSONArray(
																	"data")
															.getJSONObject(0)
															.getString(
																	"img_url"),
													iv_bg);
								}
								break;
							case 3:
								System.out.println("首页商品广告位：");
								// The goods-ad list drives initGoodsAds, which maps entry i to the
								// ith image id.
								mobileAds = protocol.getAds(jsonObject
										.getJSONArray("data"));
								initGoodsAds();
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFault() {
				if (isAttached) {
					index++;
					getAdPageAll();
					MyUtils.showToast(ctx, "获取广告图失败。");
				}
			}
		}, token, shopId, typs, location, cont);
	}

	/**
	 * Fetches the winners list with a token built from uid and sends uid as rID. It runs as step 1
	 * of the load chain.
	 */
	private void getLotteryList() {
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair uid = new BasicNameValuePair("rID",
				BaseApplication.uid);
		final String url = NetConstant.WINNINGLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				if (isAttached) {
					System.out.println(result);
					index++;
					getAdPageAll();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 200) {// 查询成功
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							// A new list is built on every response, so the ticker never shows
							// stale winners.
							adZhongjiang = new ArrayList<Ad>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								Ad ad = new Ad();
								// 中奖手机号中间四位隐藏
								if (!TextUtils.isEmpty(jsonObject2
										.getString("accept_tel"))) {
									// Keeps characters 0–2 and 7–10 and masks the rest. For
									// example, "13812345678" becomes "138****5678". An empty
									// number becomes just "****".
									ad.content = jsonObject2.getString(
											"accept_tel").substring(0, 3)
											+ "****"
											+ jsonObject2.getString(
													"accept_tel")
													.substring(7, 11);
								} else {
									ad.content = "****";
								}
								ad.title = jsonObject2.getString("title");
								adZhongjiang.add(ad);
							}
							initChoudajiangList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFault() {
				if (isAttached) {
					index++;
					getAdPageAll();
					MyUtils.showToast(ctx, "获取中奖名单失败");
				}
			}
		}, token, uid);
	}

	/**
	 * Winners parsed by getLotteryList, with the masked phone number in content and the title in
	 * title.
	 */
	private List<Ad> adZhongjiang;

	protected void initChoudajiangList() {
		// Hands the parsed winners to the header ticker through its own setMyAdapter.
		lv_lotterylist.setMyAdapter(new ChoudajiangZhongjiangAdapter(ctx,
				adZhongjiang));
	}

	private void getTopNews() {
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair uid = new BasicNameValuePair("uID", BaseApplication.uid);
		// typs 2 selects headlines; is_sku is sent as "0", the same as in the unread check.
		NameValuePair typs = new BasicNameValuePair("typs", "2");
		NameValuePair is_sku = new BasicNameValuePair("is_sku", "0");
		String url = NetConstant.MSGTOPNEWSLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				if (isAttached) {
					index++;
					getAdPageAll();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 200) {// 查询成功
							storeTopNews = MyProtocol.getInstance().getMsgs(
									jsonObject.getJSONArray("data"));
							initTopList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFault() {
				if (isAttached) {
					index++;
					getAdPageAll();
					MyUtils.showToast(ctx, "获取新闻头条失败，请检查网络");
				}
			}
		}, token, uid, typs, is_sku);
	}

	/**
	 * Each advertisement sets the image at the same index in phonesImgId. A click opens goods
	 * detail with the ad's link_url passed as the goods id.
	 */
	protected void initGoodsAds() {
		for (int i = 0; i < mobileAds.size(); i++) {
			final Ad ad = mobileAds.get(i);
			ImageView ivad = (ImageView) topview
					.findViewById(phonesImgId[i]);
			ImageLoader.getInstance().displayImage(ad.img_url, ivad);
			ivad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("跳转的id" + ad.link_url);
					startNextActivity(new Intent(ctx,
							CommonGoodsDetailActivity.class).putExtra("id",
							ad.link_url));
				}
			});
		}
	}

	/**
	 * The five header image views that goods ads fill, in display order.
	 */
	private int[] phonesImgId = new int[] { R.id.iv_telimg1, R.id.iv_telimg2,
			R.id.iv_telimg3, R.id.iv_telimg4, R.id.iv_telimg5 };

	protected void initTopList() {
		lv_hotnews.setMyAdapter(new TextView26dpAdapter(ctx, storeTopNews));
		// Every headline click goes to onItemClick, which opens the full headline list no matter
		// which row was clicked.
		lv_hotnews.setOnItemClickListener(this);
	}

	/**
	 * 顶部轮播广告的初始化
	 */
	protected void initTopAd() {
		// The dot indicator is sized from the ad count before the adapter is set, giving one dot
		// per carousel page in ll_points.
		rvp_ad.initPointList(topAds.size(), ll_points);
		rvp_ad.setMyAdapter(new AdAdapter(ctx, topAds));
	}

	private void initTopItem() {
		GridView grid_function = (GridView) topview
				.findViewById(R.id.grid_function);
		LinearLayout ll_topmenu = (LinearLayout) topview
				.findViewById(R.id.ll_topmenu);
		rl_lotterylist = (RelativeLayout) topview
				.findViewById(R.id.rl_lotterylist);
		lv_lotterylist = (AutoScrollListview) topview
				.findViewById(R.id.lv_lotterylist);
		tv_panicbuy_time = (TextView) topview
				.findViewById(R.id.tv_panicbuy_time);
		tv_panicbuy_state = (TextView) topview
				.findViewById(R.id.tv_panicbuy_state);
		// The menu adapter receives this fragment. The fragment's public tv_choudajiang and
		// tv_yaoyiyao fields are reachable through that reference.
		grid_function.setAdapter(new MainMenuAdapter(ctx, this));

		ll_topmenu.setOnClickListener(this);
		topview.findViewById(R.id.ll_panicbuygoods1).setOnClickListener(this);
		topview.findViewById(R.id.ll_panicbuygoods2).setOnClickListener(this);
		topview.findViewById(R.id.ll_panicbuygoods3).setOnClickListener(this);
		topview.findViewById(R.id.ll_spaniccl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_panicbuygoods1:
			// A slot opens only if the sale is running and the list holds that index. The detail
			// screen gets the goods id, type 3 and the raw sale time string.
			if (panicGoods != null && panicGoods.size() >= 1 && isPanicTime)
				startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class)
						.putExtra("id", panicGoods.get(0).id)
						.putExtra("type", 3).putExtra("panictime", panicTime));
			break;
		case R.id.ll_panicbuygoods2:
			if (panicGoods != null && panicGoods.size() >= 2 && isPanicTime)
				startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class)
						.putExtra("id", panicGoods.get(1).id)
						.putExtra("type", 3).putExtra("panictime", panicTime));
			break;
		case R.id.ll_panicbuygoods3:
			if (panicGoods != null && panicGoods.size() >= 3 && isPanicTime)
				startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class)
						.putExtra("id", panicGoods.get(2).id)
						.putExtra("type", 3).putExtra("panictime", panicTime));
			break;
		case R.id.iv_msgnotify:// 点击了消息图标
			// The unread dot is cleared as soon as the message list is opened. It is not
			// re-checked when the user returns.
			iv_whitepoint.setVisibility(View.GONE);
			startActivity(new Intent(ctx, MessageListActivity.class));
			break;
		case R.id.tv_signin:// 签到签到每天签到
			signIn();
			break;
		case R.id.et_searchet:
			// Opens search with an empty "key" extra.
			startNextActivity(new Intent(ctx,SearchActivity.class).putExtra("key", ""));
			break;
		case R.id.ll_topmenu:
			startActivity(new Intent(ctx, StoreTopNewsActivity.class));
			break;
		case R.id.ll_spaniccl:
			// The timed-sale list opens only while the countdown still shows time remaining.
			if (isPanicTime)
				startActivity(new Intent(ctx, BuyingTimeLimitActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 签到
	 */
	private void signIn() {
		// The loading dialog is shown here and closed at the start of both callbacks, so it never
		// stays open after a reply or a failure.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.SIGNIN_URL, new NetResult() {
			@Override
			public void onSuccess(String str) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				String signInCode = null;
				try {
					JSONObject jobj = new JSONObject(str);
					// On code 200, the "code" field of the first data object is shown in the
					// sign-in popup anchored at the header. On any other code, the server's
					// "message" field is shown as a toast.
					if (jobj.getInt("code") == 200) {
						JSONArray array = jobj.optJSONArray("data");
						JSONObject obj = array.optJSONObject(0);
						signInCode = obj.optString("code");
						new SignInSuccessPop(ctx).show(topview, signInCode);
					} else {
						MyUtils.showToast(ctx, jobj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "联网失败，请检查网络");
			}
		}, token, rID);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// All four arguments are ignored. Any headline row opens the same full headline screen.
		startActivity(new Intent(ctx, StoreTopNewsActivity.class));
	}
}
