/*
 * Shows a paged list of friendship posts and lets the user comment on a post from inside the list.
 * The scroll listener set in initView raises index and calls initData again each time the list
 * comes to rest on its last row. initData posts the page request and, on code 200, adds the parsed
 * items to frsList and passes it to initList, which creates the FriendshipAdapter once and
 * refreshes it on later calls. critical opens the comment bar for one row view and binds the send
 * button to criticalS. criticalS posts the comment and, on success, adds it straight into that
 * row's comment adapter. frsList, adapter and index are shared by all of these calls.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.adapter.listview.FriendshipAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Critical;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPengYouQuanActivity extends BaseActivity {

	private LinearLayout ll_criticallayout;
	private EditText et_criticalcontent;
	private TextView tv_send;
	private ListView lv_msglist;
	private FriendshipAdapter adapter;
	/**
	 * Fetched lazily from MyProtocol.getInstance the first time a page arrives with code 200.
	 */
	MyProtocol protocol;
	/**
	 * Stays null until the first good page, then is the single list that later pages are appended
	 * to and that initList hands to the adapter.
	 */
	List<Friendship> frsList;
	/**
	 * Page number sent as pageIndex, starting at 1; only the scroll listener changes it, and only
	 * by adding one.
	 */
	private int index =1;

	@Override
	public void onClick(View v) {
		// Every click routed to this activity opens SendPengyouquanMsgActivity, whichever view was
		// clicked.
		startNextActivity(SendPengyouquanMsgActivity.class);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mypengyouquan);
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		setBack(findViewById(R.id.iv_back));
		ll_criticallayout = (LinearLayout) findViewById(R.id.ll_criticallayout);
		et_criticalcontent = (EditText) findViewById(R.id.et_criticalcontent);
		tv_send = (TextView) findViewById(R.id.tv_send);
		lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当滚动到最底部的时候，继续加载更多内容
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getAdapter().getCount()-1==view.getLastVisiblePosition()){
					// The load fires only when scrolling stops with the last row in view: with 20
					// rows loaded (count 20), a last visible position of 19 matches 20 - 1 and
					// requests page 2. index is raised before initData so the request carries the
					// new page.
					index++;
					initData();
				}
			}
		});
	}

	@Override
	public void initData() {
		// The token for the list request is derived from the shop id.
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.shopid));
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize","20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",index+"");
		BasicNameValuePair user_id = new BasicNameValuePair("user_id",
				BaseApplication.uid);
		BasicNameValuePair shop_id = new BasicNameValuePair("shop_id",
				BaseApplication.shopid);
		// The dialog opens before the request; both callbacks send CLOSE_DIALOG before doing
		// anything else, so it closes on success, on server error and on network failure.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		HttpUtils.sendPostRequest(ctx, NetConstant.FRIENDAROUND_LIST_URL,
				new NetResult() {
					@Override
					public void onSuccess(String result) {
						System.out.println(result);
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Any code other than 200 counts as the end of the data: a toast is
							// shown and frsList and the adapter are left as they were.
							if (jsonObject.getInt("code") == 200) {
								if (protocol == null) {
									protocol = MyProtocol.getInstance();
								}
								// The first page takes the list built by protocol; later pages
								// addAll into that same list, so rows accumulate across pages.
								if (frsList ==null) {
									frsList = protocol
										.getFrsList(jsonObject.getJSONArray("data"));
								} else {
									frsList.addAll(protocol
											.getFrsList(jsonObject.getJSONArray("data")));
								}
								
								initList();
							} else {
								MyUtils.showToast(ctx,"没有更多数据。");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
					}
				}, token, pageSize, pageIndex,
				user_id, shop_id);
	}

	protected void initList() {
		// The adapter is built once around frsList; later loads give it the list again with
		// setData and call notifyDataSetChanged rather than setting a new adapter on the ListView.
		if (adapter == null) {
			adapter = new FriendshipAdapter(ctx, frsList);
			lv_msglist.setAdapter(adapter);
		} else {
			adapter.setData(frsList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * v must carry a MyBaseAdapter.ViewHolder as its tag, because criticalS reads it after a
	 * successful post. id is sent as communityid and criid as evalid. A non-empty backUsername
	 * turns the hint into a reply to that name.
	 */
	public void critical(final View v, final String id,final String criid,final String backUsername) {
		ll_criticallayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(backUsername)) {
			et_criticalcontent.setHint("回复 "+backUsername+":");
		} else {
			et_criticalcontent.setHint("评论");
		}
		ViewTreeObserver vto = et_criticalcontent.getViewTreeObserver();
		// Focus and the keyboard wait for the next layout pass because the bar has only just been
		// made visible. The listener removes itself first, so it runs once for each critical call.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				et_criticalcontent.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				et_criticalcontent.setFocusable(true);
				et_criticalcontent.setFocusableInTouchMode(true);
				et_criticalcontent.requestFocus();
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// Each critical call replaces the send listener, so tv_send always posts for the row and
		// ids of the latest call.
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Text that is blank after trimming only shows a toast, and the comment bar stays
				// open.
				if (TextUtils.isEmpty(et_criticalcontent.getText().toString()
						.trim())) {
					MyUtils.showToast(ctx, "请输入评论内容。");
				} else {
					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is toggled again to hide it. The bar is then hidden and the
					// trimmed text is passed on.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					goneLL();
					criticalS(v, et_criticalcontent.getText().toString().trim(),
							id,criid,backUsername);
				}
			}
		});
	}

	public void goneLL() {
		ll_criticallayout.setVisibility(View.GONE);
	}

	protected void criticalS(final View v, final String content, String id,String criId,final String backUsername) {
		// The input is cleared before the request, so the typed text is gone even if posting
		// fails; the content parameter still holds it.
		et_criticalcontent.setText("");
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair evalid = new BasicNameValuePair("evalid", criId);
		BasicNameValuePair communityid = new BasicNameValuePair("communityid", id);
		BasicNameValuePair tcont = new BasicNameValuePair("tcont", content);
		
		HttpUtils.sendPostRequest(ctx, NetConstant.CRITICALFRIENDAROUND_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server message is shown for every parsed reply, whether or not the code
					// is 200. A missing key throws, is caught below, and skips the rest.
					String message = jsonObject.getString("message");
					MyUtils.showToast(ctx, message);
					if (jsonObject.getInt("code") == 200) {
						// On code 200 the new comment is added to the row's own comment adapter
						// instead of reloading the page.
						MyBaseAdapter.ViewHolder vh = (MyBaseAdapter.ViewHolder) v.getTag();
						Critical cri = new Critical();
						cri.criticalUsername = BaseApplication.sp.getString(
								"username", "");
						cri.credUsername = backUsername;
						cri.content = content;
						cri.id = BaseApplication.uid;
						System.out.println("vh:::"+vh);
						// The comment container is made visible only when the first comment goes
						// into an empty adapter.
						if (vh.friendCriticalAdapter.getCount() == 0) {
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
		}, token, rID, evalid,
				communityid, tcont);
	}

}
