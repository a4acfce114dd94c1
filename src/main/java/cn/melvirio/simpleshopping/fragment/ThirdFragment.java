/*
 * Shows a paged feed of friend-circle posts, with a rotating ad banner and a new-message notice in
 * the list header and an inline comment box. Building the view sends three independent POST
 * requests: the feed page, the new-message check and the ad list, each handled in its own
 * NetResult callback. Feed pages collect in frsList, driven by the shared index counter; pulling
 * down resets both and reloads page 1, while pulling up advances index and appends. critical()
 * opens the comment box and binds the send button to criticalS(), which posts the comment and, on
 * success, adds it to the row's comment adapter, found through the clicked view's tag.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MyPengYouQuanActivity;
import cn.melvirio.simpleshopping.activity.NewMsgListActivity;
import cn.melvirio.simpleshopping.activity.SendPengyouquanMsgActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.adapter.listview.FriendshipAdapter;
import cn.melvirio.simpleshopping.adapter.pageradapter.AdAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.bean.Critical;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.weight.CircularImage;
import cn.melvirio.simpleshopping.weight.RollViewPager1_4;
import cn.melvirio.simpleshopping.weight.WRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private WRefreshListView refreshListView;
	private RollViewPager1_4 rvp_topimg;
	private MyProtocol protocol;
	private List<Ad> ads;
	private LinearLayout ll_criticallayout;
	private EditText et_criticalcontent;
	private TextView tv_send;
	/**
	 * Null means no page has been loaded since the last reset. getData builds a new list from the
	 * first response and appends every later page to it.
	 */
	private List<Friendship> frsList;
	private FriendshipAdapter adapter;
	/**
	 * Page number sent as pageIndex. It starts at 1, is incremented before each load-more, and
	 * refresh() puts it back to 1.
	 */
	private int index = 1;
	private TextView tv_hasnewmsg;

	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_third, null);
		initViewItem(rootView);
		return rootView;
	}

	/**
	 * Clearing frsList makes the next successful getData replace the list instead of appending to
	 * it. Example: after pages 1 to 3 are loaded, refresh sends pageIndex=1 and frsList is rebuilt
	 * from that response alone.
	 */
	public void refresh(){
		index = 1;
		frsList = null;
		getData();
	}
	
	private void initViewItem(View rootView) {
		View topview = View.inflate(ctx, R.layout.topview_thirdframent, null);
		refreshListView = (WRefreshListView) rootView
				.findViewById(R.id.lv_msglist);
		// The (false, true) proxy covers only the bottom loading layout, so these labels apply to
		// pull-up loading and the pull-down labels keep their defaults.
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载中。。。");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放加载。");
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The end that was pulled picks the action. The header reloads from page
						// 1; the footer asks for the next page, which getData appends.
						if (refreshListView.isHeaderShown()) {
							refresh();
						} else if (refreshListView.isFooterShown()) {
							index++;
							getData();
						}
					}
				});
		// BOTH enables both pull directions, which the header/footer branch above depends on.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The banner and notice view is added as a list header, so it scrolls together with the
		// posts.
		refreshListView.getRefreshableView().addHeaderView(topview);
		// The list shows nothing until initList attaches a FriendshipAdapter after the first
		// successful page.
		refreshListView.setAdapter(null);
		
		ImageView iv_sendgms = (ImageView) rootView.findViewById(R.id.iv_sendgms);
		iv_sendgms.setOnClickListener(this);
		
		TextView tv_myusername = (TextView) rootView.findViewById(R.id.tv_myusername);
		CircularImage img_ava = (CircularImage) rootView.findViewById(R.id.img_ava);
		tv_myusername.setOnClickListener(this);
		img_ava.setOnClickListener(this);
		// The avatar URL and username come from shared preferences, with an empty string if they
		// were never stored.
		ImageLoader.getInstance().displayImage(BaseApplication.sp.getString("ava", ""), img_ava);
		tv_myusername.setText(BaseApplication.sp.getString("username", ""));
		
		ll_criticallayout = (LinearLayout) rootView.findViewById(R.id.ll_criticallayout);
		et_criticalcontent = (EditText) rootView.findViewById(R.id.et_criticalcontent);
		tv_send = (TextView) rootView.findViewById(R.id.tv_send);
		
		rvp_topimg = (RollViewPager1_4) topview.findViewById(R.id.rvp_topimg);
		tv_hasnewmsg = (TextView) topview.findViewById(R.id.tv_hasnewmsg);
		tv_hasnewmsg.setOnClickListener(this);
		// These requests are sent back to back and do not wait for each other, so their callbacks
		// may arrive in any order.
		getData();
		hasNewMsg();//查询是否有新消息的请求
		getAds();
	}

	/**
	 * 获取广告图片
	 */
	private void getAds() {
		// Requests the current shop's ads. The token is the MD5 of the shop id, and typs, location
		// and cont are fixed values.
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.shopid));
		NameValuePair shop_id = new BasicNameValuePair("shop_id", BaseApplication.shopid);
		NameValuePair typs = new BasicNameValuePair("typs", "1");
		NameValuePair location = new BasicNameValuePair("location", "1");
		NameValuePair cont = new BasicNameValuePair("cont", "5");
		HttpUtils.sendPostRequest(ctx, NetConstant.ADVERTISEMENTLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int rescode = jsonObject.getInt("code");
					if(rescode == 200){
						JSONArray dataArr = jsonObject.getJSONArray("data");
						// protocol is created lazily, and either the ads or the feed callback may
						// run first, so both check for null here.
						if(protocol == null){
							protocol = MyProtocol.getInstance();
						}
						ads = protocol.getAds(dataArr);
						// The banner adapter is built only after the ads are parsed. On a non-200
						// code a toast is shown and the banner gets no adapter.
						initTopPage();
					}else{
						MyUtils.showToast(ctx, "加载广告图失败。");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "加载广告图失败。");
			}
		}, token, shop_id, typs, location, cont);
	}
	
	/**
	 * 初始化顶部视图
	 */
	protected void initTopPage() {
		rvp_topimg.setMyAdapter(new AdAdapter(ctx, ads));
	}

	/**
	 * 评论功能
	 */
	public void critical(final View iv, final String id, final String criid, final String backUsername) {
		// Opens the input box. The hint names the user being replied to when backUsername is not
		// empty, and shows a plain comment hint otherwise.
		ll_criticallayout.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(backUsername)){
			et_criticalcontent.setHint("回复 " + backUsername + ":");
		}else{
			et_criticalcontent.setHint("评论");
		}
		
		// 布局完成后让输入框获取焦点并弹出软键盘
		ViewTreeObserver vto = et_criticalcontent.getViewTreeObserver();
		// Focus and the soft keyboard wait for the next layout pass, after the newly visible box
		// has been laid out. The listener removes itself, so it runs once per call.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				et_criticalcontent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				et_criticalcontent.setFocusable(true);
				et_criticalcontent.setFocusableInTouchMode(true);
				et_criticalcontent.requestFocus();
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state rather than forcing it. The same call
				// on send closes the keyboard that this one opened.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		// Each call replaces the send listener, so send always uses the iv, id, criid and
		// backUsername from the latest critical() call.
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace gets a toast, and the box stays open.
				if(TextUtils.isEmpty(et_criticalcontent.getText().toString().trim())){
					MyUtils.showToast(ctx, "请输入评论内容。");
				}else{
					InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					goneLL();
					criticalS(iv, et_criticalcontent.getText().toString().trim(), id, criid, backUsername);
				}
			}
		});
		
	}

	public void goneLL(){
		ll_criticallayout.setVisibility(View.GONE);
	}
	
	/**
	 * Posts a comment. rID is the current user id, evalid the comment being replied to,
	 * communityid the post and tcont the text. The input is cleared before the request, so the
	 * text is gone whatever the outcome.
	 */
	protected void criticalS(final View v, final String trim, final String id, final String criId, final String backUsername) {
		et_criticalcontent.setText("");
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair evalid = new BasicNameValuePair("evalid", criId);
		NameValuePair communityid = new BasicNameValuePair("communityid", id);
		NameValuePair tcont = new BasicNameValuePair("tcont", trim);
		HttpUtils.sendPostRequest(ctx, NetConstant.CRITICALFRIENDAROUND_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					// The server's message is shown for every code; only 200 updates the list.
					MyUtils.showToast(ctx, message);
					int code = jsonObject.getInt("code");
					if(code == 200){
						// The ViewHolder is the tag of the view passed to critical(). The new
						// Critical is built from local values, so it appears without reloading the
						// feed.
						MyBaseAdapter.ViewHolder vh = (MyBaseAdapter.ViewHolder)v.getTag();
						Critical cri = new Critical();
						cri.criticalUsername = BaseApplication.sp.getString("username", "");
						cri.credUsername = backUsername;
						cri.content = trim;
						cri.id = BaseApplication.uid;
						System.out.println("vh:::" + vh);
						// A post's comment area is hidden while it has no comments, so it is made
						// visible before the first one is added.
						if(vh.friendCriticalAdapter.getCount() == 0){
							vh.criticals.setVisibility(View.VISIBLE);
						}
						vh.friendCriticalAdapter.addItem(cri);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "回复失败，请检查网络。");
			}
		}, token, rID, evalid, communityid, tcont);
	}
	
	/**
	 * 判断是否有新消息
	 */
	private void hasNewMsg(){
		// The token is the MD5 of the user id.
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.FRIENDAROUND_NEWLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray jsonArray1 = new JSONObject(result).getJSONArray("data1");
					JSONArray jsonArray2 = new JSONObject(result).getJSONArray("data2");
					// The notice shows when either data1 or data2 has entries. A failed request
					// leaves its visibility unchanged.
					if(jsonArray1.length() > 0 || jsonArray2.length() > 0){
						tv_hasnewmsg.setVisibility(View.VISIBLE);
					}else{
						tv_hasnewmsg.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
			}
		}, token, rID);
	}
	
	/**
	 * Fetches one page of 20 posts for the shop, with user_id fixed at "0". The loading dialog
	 * opens before the request, and both callbacks close it and end the refresh animation.
	 */
	private void getData() {
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.shopid));
		NameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		NameValuePair pageIndex = new BasicNameValuePair("pageIndex", index + "");
		NameValuePair userID = new BasicNameValuePair("user_id", "0");
		NameValuePair shopID = new BasicNameValuePair("shop_id", BaseApplication.shopid);
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		HttpUtils.sendPostRequest(ctx,  NetConstant.FRIENDAROUND_LIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				refreshListView.onRefreshComplete();
				System.out.println(result);
				ThirdFragment.this.loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code == 200){//请求成功 获取数据
						if(protocol == null){
							protocol = MyProtocol.getInstance();
						}
						// The first page since a reset creates the list; later pages are appended
						// to it.
						if(frsList == null){
							frsList = protocol.getFrsList(jsonObject.getJSONArray("data"));
						}else{
							frsList.addAll(protocol.getFrsList(jsonObject.getJSONArray("data")));
						}
						
						initList();
					}else{
						// Any non-200 code is treated as the end of the data.
						MyUtils.showToast(ctx, "已加载全部。");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
						
			@Override
			public void onFault() {
				ThirdFragment.this.loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				refreshListView.onRefreshComplete();
				MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
			}
		}, token, pageSize, pageIndex, userID, shopID);
	}

	/**
	 * The adapter is created once. Later calls pass it frsList and notify it so the rows redraw.
	 */
	protected void initList() {
		if(adapter == null){
			adapter = new FriendshipAdapter(ctx, frsList);
			refreshListView.setAdapter(adapter);
		}else{
			adapter.setData(frsList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the username fall through to the same personal-feed screen.
		case R.id.img_ava://个人朋友圈
		case R.id.tv_myusername:
			startNextActivity(MyPengYouQuanActivity.class);
			break;
		case R.id.iv_sendgms://发朋友圈消息
			startNextActivity(SendPengyouquanMsgActivity.class);
			break;
		case R.id.tv_hasnewmsg: //查看提醒的消息
			startNextActivity(NewMsgListActivity.class);
			// The notice is hidden locally when the message list opens; no request is sent.
			tv_hasnewmsg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
