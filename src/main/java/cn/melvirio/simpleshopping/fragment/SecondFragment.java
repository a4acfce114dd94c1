/*
 * Shows a category list beside a paged grid of goods. The root view is inflated once, which starts
 * the category request; only after that succeeds are the list filled and page one of the goods
 * requested. Each goods reply either starts the goods list or appends to it, and initGridView
 * attaches the adapter and listeners on first use and otherwise just refreshes. Scrolling to the
 * last item asks for the next page, while choosing a category resets the page number and the list
 * and loads again. Tapping the search field opens SearchActivity.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.activity.SearchActivity;
import cn.melvirio.simpleshopping.adapter.gridview.MobileGoodsAdapter;
import cn.melvirio.simpleshopping.adapter.listview.MobileCategoryListAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.bean.MobileCategory;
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
 * 第二个选项卡页面
 *  
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener {
	private ListView lv_category;
	private GridView gridview_goods;
	/**
	 * Cached so that later initView calls return the same view and do not request the categories
	 * again.
	 */
	private View rootView;
	private MyProtocol protocol;
	private List<MobileCategory> categorys;
	private List<Mobile> goods;

	private MobileCategoryListAdapter cateAdapter;
	private MobileGoodsAdapter gridadapter;
	/**
	 * index is the 1-based page number; categoryid starts at "1" until a category is clicked.
	 */
	private int index = 1;
	private String categoryid = "1";

	@Override
	public View initView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_second, null);
			initViewItem(rootView);
		}
		return rootView;
	}

	/** 初始化组件 */
	private void initViewItem(View rootView) {
		TextView tv_searchet = (TextView) rootView
				.findViewById(R.id.tv_searchet);
		tv_searchet.setOnClickListener(this);
		lv_category = (ListView) rootView.findViewById(R.id.lv_category);
		gridview_goods = (GridView) rootView.findViewById(R.id.gridview_goods);
		getCategory();//获取分类信息
	}

	private void getCategory() {
		// This token is the MD5 of BaseApplication.shopid, while the goods request hashes
		// BaseApplication.uid.
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.shopid));
		BasicNameValuePair shopid = new BasicNameValuePair("shop_id",
				BaseApplication.shopid);
		BasicNameValuePair parent_id = new BasicNameValuePair("parent_id", "1");
		BasicNameValuePair is_host = new BasicNameValuePair("is_host", "0");
		HttpUtils.sendPostRequest(ctx,
				NetConstant.CATEGORYLIST_URL,
				new NetResult() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// On code 200 the category list is filled first, and only then is the
							// goods request made; on any other code no goods are loaded at all.
							if (jsonObject.getInt("code") == 200) {
								if (protocol == null) {
									protocol = MyProtocol.getInstance();
								}
								categorys = protocol.getCategorys(jsonObject
										.getJSONArray("data"));
								initList();
								getGoodsData();//分类获取完以后再获取商品列表
							} else {
								MyUtils.showToast(ctx, "获得分类列表失败。");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						MyUtils.showToast(ctx, "获得分类列表失败。");
					}
				}, token, shopid,
				parent_id, is_host);
	}

	/**
	 * 获得商品信息
	 */
	protected void getGoodsData() {
		// The loading dialog is shown here and closed in both callbacks.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair rID = new BasicNameValuePair("rID",
				BaseApplication.uid);
		// Pages hold 18 items; with index 3 the request asks for the third block of 18.
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "18");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",
				index + "");
		BasicNameValuePair Category = new BasicNameValuePair("Category",
				categoryid);
		BasicNameValuePair Network = new BasicNameValuePair("Network", "0");
		BasicNameValuePair price = new BasicNameValuePair("price", "0");
		BasicNameValuePair priceto = new BasicNameValuePair("priceto", "0");
		BasicNameValuePair key = new BasicNameValuePair("key", "");// 关键字搜索
		HttpUtils.sendPostRequest(ctx,
				NetConstant.MOBILELIST_URL,
				new NetResult() {
					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							System.out.println(result);
							JSONObject jsonObject = new JSONObject(result);
							if (protocol == null) {
								protocol = MyProtocol.getInstance();
							}
							// A null goods list means page one (first load, or just after a
							// category click), so a new list is made; otherwise the page is
							// appended, e.g. 18 + 18 = 36 items after page two.
							if (goods == null) {
								goods = protocol.getGoods(jsonObject
										.getJSONArray("data"));
							} else {// 滚动到底部
								goods.addAll(protocol
										.getGoods(jsonObject
												.getJSONArray("data")));
							}
							initGridView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "获取商品列表失败。");
					}
				}, token, rID,
				pageSize, pageIndex,
				Category, Network,
				price, priceto,
				key);
	}

	protected void initGridView() {
		// The adapter and listeners are attached only once; later pages just pass the grown list
		// to the adapter and refresh it.
		if (gridadapter == null) {
			gridadapter = new MobileGoodsAdapter(ctx, goods);
			gridview_goods.setAdapter(gridadapter);
			gridview_goods
					.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// 没有滚动,并且listview滚动的最后一个指针等于数据适配器数据的总个数时
							if (scrollState == SCROLL_STATE_IDLE
									&& view.getAdapter().getCount() - 1 == view
											.getLastVisiblePosition()) {
								index++;
								getGoodsData();
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					});

			gridview_goods
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes goods, the same list the adapter shows, and the
							// item's id is passed to the detail screen.
							startNextActivity(new Intent(ctx,
									CommonGoodsDetailActivity.class).putExtra(
									"id", goods.get(position).id));
						}
					});

		} else {
			gridadapter.setData(goods);
			gridadapter.notifyDataSetChanged();
		}
	}

	protected void initList() {
		cateAdapter = new MobileCategoryListAdapter(ctx, categorys);
		lv_category.setAdapter(cateAdapter);
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the clicked category is checked. index is reset to 1 and goods to null so
				// that the next reply replaces the grid contents instead of appending.
				categoryid = categorys.get(position).id;
				for (int i = 0; i < categorys.size(); i++) {
					categorys.get(i).isChecked = false;
				}
				categorys.get(position).isChecked = true;
				cateAdapter.setData(categorys);
				cateAdapter.notifyDataSetChanged();
				index = 1;
				goods = null;
				getGoodsData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Opens the search screen with an empty "key" extra.
		startNextActivity(new Intent(ctx, SearchActivity.class).putExtra(
				"key", ""));
	}
}
