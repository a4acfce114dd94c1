/*
 * Fetches the store headline list from the server and shows it in a list; tapping an entry opens
 * its detail screen with the entry's id. initData calls getAdPage, which shows a loading dialog
 * and posts a token built from the MD5 of uid together with typs 2, uID and is_sku 0. On success
 * the data array is parsed when the response code is 200. initListData then builds the adapter on
 * first load or refreshes it on later loads.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.TopNewsListAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTopNewsActivity extends BaseActivity {

	private ListView lv_msglist;
	private MyProtocol protocol;
	private List<Ad> storeTopNews;
	private TopNewsListAdapter adapter;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_topnewslist);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
	}

	@Override
	public void initData() {
		getAdPage();
	}

	// 获取店铺头条列表
	private void getAdPage() {
		// The dialog opened here is closed in both onSuccess and onFault, so it never stays up
		// after the request ends.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		String typs = "2";
		String uID = BaseApplication.uid;
		String is_sku = "0";
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(uID));
		BasicNameValuePair pair1 = new BasicNameValuePair("typs", typs);
		BasicNameValuePair pair2 = new BasicNameValuePair("uID", uID);
		BasicNameValuePair pair3 = new BasicNameValuePair("is_sku", is_sku);
		HttpUtils.sendPostRequest(ctx, NetConstant.MSGTOPNEWSLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				// The dialog is closed before parsing, so a JSON error caught below still leaves
				// it dismissed.
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");

					// On any code other than 200, storeTopNews keeps its previous value, which is
					// null on the first load. initListData still runs with that value.
					if (code == 200) {
						storeTopNews = protocol.getInstance().getMsgs(
								jsonObject.getJSONArray("data"));
					}
					initListData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {

				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取店铺头条失败,请检查网络。");
			}
		}, token, pair1, pair2,pair3);
	}

	/**
	 * The first call creates the adapter and attaches the listeners. Later calls only swap the
	 * data and notify, so the listeners are never registered twice.
	 */
	protected void initListData() {
		if (adapter == null) {
			adapter = new TopNewsListAdapter(ctx, storeTopNews);
			lv_msglist.setAdapter(adapter);
			lv_msglist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes storeTopNews directly, which relies on the adapter
					// holding that same list.
					startActivity(new Intent(ctx,
							StoreTopnewsDetailsActivity.class).putExtra("id",
							storeTopNews.get(position).id));
				}
			});
			lv_msglist.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 滚动到最后一个
					if (view.getAdapter().getCount() - 1 == view
							.getLastVisiblePosition()) {
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			// Keeps the adapter and the click handler on the same list after a reload.
			adapter.setData(storeTopNews);
			adapter.notifyDataSetChanged();
		}

	}
}
