/*
 * Runs a keyword product search and shows the results as a list that loads more pages as the user
 * scrolls. A query comes from the launching intent's "key" extra, the search button or the
 * keyboard search action, and each new query goes through search() before initData() posts a
 * request. initData() and its callback share index, searchkey and goods: a null goods marks a
 * fresh search whose results replace the list, otherwise the parsed page is appended.
 * initListView() builds the adapter and listeners once and only refreshes data after that.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class SearchActivity extends BaseActivity {
	private EditText et_search;
	private ListView lv_msglist;
	MyProtocol protocol;// 自定义的数据解析类对象
	private GoodsListAdapter adapter;
	String searchkey = "";// 搜索内容
	/**
	 * One-based page number sent as pageIndex; reset to 1 for each new search and raised by the
	 * scroll listener.
	 */
	int index = 1;
	private String categoryid = "1";
	/**
	 * Results gathered so far for the current query; null until the first page of a new search
	 * arrives.
	 */
	List<Mobile> goods;

	@Override
	public void onClick(View v) {
		String searchContent = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(searchContent)) {
			MyUtils.showToast(ctx, "请输入搜索内容");
		} else {
			searchkey = searchContent;
			search();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		setBack(findViewById(R.id.iv_back));
		TextView tv_startsearch = (TextView) findViewById(R.id.tv_startsearch);
		et_search = (EditText) findViewById(R.id.et_search);
		// Without a "key" extra searchkey becomes null, and initData() sends no request until the
		// user searches.
		String key = getIntent().getStringExtra("key");
		searchkey = key;
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		tv_startsearch.setOnClickListener(this);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts either the IME search action or a hardware Enter key; event may be null
				// for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode())) {
					String searchContent = v.getText().toString().trim();
					if (TextUtils.isEmpty(searchContent)) {
						MyUtils.showToast(ctx, "请输入搜索内容");
					} else {
						searchkey = searchContent;
						search();
						return true;
					}
				}
				// Returning false for empty input or other actions lets the default editor
				// handling go on; true is returned only after a search starts.
				return false;
			}
		});
		et_search.setText(key);
	}

	// 搜索商品
	protected void search() {
		// Clearing goods tells the response handler this is a new search, so its results replace
		// the old list instead of being appended.
		index = 1;
		goods = null;
		initData();
	}

	@Override
	public void initData() {
		if (!TextUtils.isEmpty(searchkey)) {//需要搜索的数据不为空
			loadingHandler.sendEmptyMessage(SHOW_DIALOG);
			BasicNameValuePair token = new BasicNameValuePair("token",
					MD5.GetMD5Code(BaseApplication.uid));
			BasicNameValuePair rId = new BasicNameValuePair("rID",
					BaseApplication.uid);
			// Pages hold 18 items; Category, Network, price and priceto are sent with fixed
			// values.
			BasicNameValuePair pageSize = new BasicNameValuePair("pageSize",
					"18");
			BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",
					index + "");
			BasicNameValuePair category = new BasicNameValuePair("Category",
					categoryid);
			BasicNameValuePair network = new BasicNameValuePair("Network", "0");
			BasicNameValuePair price = new BasicNameValuePair("price", "0");
			BasicNameValuePair priceto = new BasicNameValuePair("priceto", "0");
			BasicNameValuePair key = new BasicNameValuePair("key", searchkey);
			HttpUtils.sendPostRequest(ctx, NetConstant.MOBILELIST_URL,
					new NetResult() {

						@Override
						public void onSuccess(String result) {
							// The dialog is closed before parsing, so it also goes away when the
							// JSON is malformed and the catch below only prints the exception.
							loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
							try {
								System.out.println(result);
								JSONObject obj = new JSONObject(result);
								int code = obj.getInt("code");
								if (code == 200) {// 获取搜索关键词商品成功
									// 初始化数据解析类对象
									if (protocol == null) {
										protocol = MyProtocol.getInstance();
									}
									// First page of a search takes the parsed list as is; later
									// pages are appended. Example: after page 1 with 18 items,
									// page 2 adds its items for up to 36 in total.
									if (goods == null) {
										goods = protocol.getGoods(obj.getJSONArray("data"));
									} else {
										goods.addAll(protocol
												.getGoods(obj
														.getJSONArray("data")));
									}
									// 初始化ListView视图
									initListView();
								} else {// 搜索结果为空
									// With no results on a fresh search, the adapter is given a
									// null list so the previous query's items disappear; when a
									// later page comes back empty, the list already shown is kept.
									if (goods == null) {// 新的搜索:清空上次的结果
										initListView();
									}
									MyUtils.showToast(ctx, "搜索结果为空");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFault() {
							loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
							if (goods == null) {// 新的搜索:清空上次的结果
								initListView();
							}
							MyUtils.showToast(ctx, "获取商品列表失败。");
						}
					}, token, rId, pageSize, pageIndex, category, network, price,
					priceto, key);
		}
	}

	protected void initListView() {
		// Created on the first response only, so the click and scroll listeners are attached once.
		if (adapter == null) {
			adapter = new GoodsListAdapter(ctx, goods);
			lv_msglist.setAdapter(adapter);
			// 设置listview的每一条的点击事件
			lv_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the goods field at click time, so positions follow whatever list was
					// last handed to the adapter.
					startNextActivity(new Intent(ctx,CommonGoodsDetailActivity.class).putExtra("id", goods.get(position).id));
				}
			});
			// 给listview设置滑动事件,让listview能自动加载下一页
			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// When scrolling stops with the last row visible, the next page is requested.
					// Example: with 18 rows loaded, last visible position 17 equals 18 - 1, so
					// index becomes 2 and initData() appends page 2.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 停止滚动且已滑到最后一条时
						if (view.getAdapter().getCount() - 1 == view
								.getLastVisiblePosition()) {
							index++;// 获取下一页的信息
							SearchActivity.this.initData();
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		} else {
			adapter.setData(goods);
			adapter.notifyDataSetChanged();
		}
	}
}
