/*
 * Lists flash-sale goods with a live countdown. initData posts the uid as rID, a token, page size
 * 20, the page index and typ "1". On code 200 it appends the parsed Mobile list, stores buy_time
 * in panicTime, starts the countdown and builds or refreshes the list. startDaojishi formats the
 * remaining time through MyUtils.getPanicTime and, while that text is non-empty, reposts itself
 * through handler every 1200 ms with isPanicTime true. Row taps open CommonGoodsDetailActivity
 * only while isPanicTime holds, and scrolling to rest on the last row loads the next page.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.GoodsListAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购
 */
public class BuyingTimeLimitActivity extends BaseActivity {

	private TextView tv_panicbuy_time;
	private TextView tv_panicbuy_state;
	private ListView lv_panicbuy;
	/**
	 * 1-based page number, advanced by the scroll listener before each further request.
	 */
	private int index = 1;
	private List<Mobile> panicGoods;
	private GoodsListAdapter adapter;
	/**
	 * Latest buy_time from the server, overwritten on every page. Both the countdown and the
	 * detail screen read it.
	 */
	private String panicTime;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_buyingtimelimit);
		setBack(findViewById(R.id.iv_back));

		tv_panicbuy_time = (TextView) findViewById(R.id.tv_panicbuy_time);
		tv_panicbuy_state = (TextView) findViewById(R.id.tv_panicbuy_state);
		lv_panicbuy = (ListView) findViewById(R.id.lv_panicbuy);
	}

	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);

		BasicNameValuePair key = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair mID = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex", index + "");
		BasicNameValuePair typ = new BasicNameValuePair("typ", "1");

		HttpUtils.sendPostRequest(ctx, NetConstant.FIRSTPAGEGOODSLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject js = new JSONObject(result);
					if (js.getInt("code") == 200) {
						
						if (panicGoods == null) {
							panicGoods = MyProtocol.getInstance().getGoods(js.getJSONArray("data"));
						} else {
							panicGoods.addAll(MyProtocol.getInstance().getGoods(js.getJSONArray("data")));
						}
						panicTime = js.getString("buy_time");
						
						// Needs panicTime assigned just above, since startDaojishi derives the
						// displayed time from it.
						startDaojishi();
						
						initPanicGoods();
						
					} else {
						MyUtils.showToast(ctx, js.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取限时抢购商品失败，请检查网络。");
			}
		}, key, mID, pageSize, pageIndex,
				typ);

	}

	protected void initPanicGoods() {
		if (adapter == null) {
			adapter = new GoodsListAdapter(ctx, panicGoods);
			lv_panicbuy.setAdapter(adapter);

			lv_panicbuy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Taps after the sale has ended do nothing. Type 3 and panictime are passed so
					// the detail screen can treat this as a flash-sale item.
					if (isPanicTime) {
						startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class)
								.putExtra("id", panicGoods.get(position).id).putExtra("type", 3).putExtra("panictime", panicTime));
					} 
				}
			});

			lv_panicbuy.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// With 20 rows loaded, coming to rest with position 19 visible bumps index
						// to 2 and requests the second page.
						if (view.getAdapter().getCount() - 1 == view.getLastVisiblePosition()) {
							index++;
							initData();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			adapter.setData(panicGoods);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Set by startDaojishi: true while getPanicTime returns text, false once it returns empty.
	 */
	boolean isPanicTime;
	/**
	 * Every message reruns startDaojishi whatever its what; the countdown only ever sends what 0.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			startDaojishi();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so that startDaojishi does not run after the activity is destroyed.
		handler.removeMessages(0);
	}

	protected void startDaojishi() {
		String panic = MyUtils.getPanicTime(panicTime);
		
		// An empty result means the sale has ended. The clock shows zeros and no further tick is
		// scheduled, which ends the loop.
		if (TextUtils.isEmpty(panic)) {
			tv_panicbuy_time.setText("00:00:00");
			tv_panicbuy_state.setText("已结束");
			isPanicTime = false;
		} else {
			tv_panicbuy_state.setText("距结束");
			tv_panicbuy_time.setText(panic);
			isPanicTime = true;
			// Reschedules itself 1200 ms later. The loop continues until getPanicTime returns
			// empty or onDestroy removes the message.
			handler.sendEmptyMessageDelayed(0, 1200);
		}
		System.out.println("抢购时间："+panic);
		System.out.println("抢购时间："+panicTime);
	}

}
