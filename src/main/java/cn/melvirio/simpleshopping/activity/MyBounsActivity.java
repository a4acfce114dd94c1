/*
 * Shows the user's points balance and a paged grid of goods that can be exchanged for points. The
 * balance is first read from the "weiyungou" preferences. It is then refreshed on every resume by
 * a user-info POST, whose reply also rewrites amount, save_exp, exp and point in those
 * preferences. initData asks for the page numbered by index, parses it into Mobile objects
 * appended to goodslist, and calls initGrid, which builds the adapter and listeners once and
 * afterwards only pushes the grown list into it. When the grid settles with its last item visible,
 * index goes up and initData runs again, so pages accumulate.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分：显示我的积分值、兑换详情、兑换记录及点击兑换区
 * 
 */
public class MyBounsActivity extends BaseActivity {

	private GridView gridview_goods;
	// 我的积分
	private TextView tv_mybouns;

	/**
	 * Only the two link labels registered in initView are handled; any other view id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bounsdetails:
			startNextActivity(BounsExchangeDeatailsActivity.class);
			break;
		case R.id.tv_changehistory:
			startNextActivity(ExchangeRecordActivity.class);
			break;
		}
	}

	private SharedPreferences sp;
	@Override
	public void initView() {
		setContentView(R.layout.activity_mybouns);
		setBack(findViewById(R.id.iv_back));
		// This is the same preferences file that getBouns writes, so the last stored point shows
		// before any network reply; it shows "0" if nothing has been stored yet.
		sp = getSharedPreferences("weiyungou", Context.MODE_PRIVATE);
		tv_mybouns=(TextView) findViewById(R.id.tv_mybouns);
		String bouns = sp.getString("point", "0");
		tv_mybouns.setText(bouns);
		// 兑换详情
		TextView tv_bounsdetails = (TextView) findViewById(R.id.tv_bounsdetails);
		// 兑换记录
		TextView tv_changehistory = (TextView) findViewById(R.id.tv_changehistory);
		gridview_goods = (GridView) findViewById(R.id.gridview_goods);
		tv_changehistory.setOnClickListener(this);
		tv_bounsdetails.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the balance is fetched again each time, not only
		// on first creation.
		getBouns();
		super.onResume();
	}

	private void getBouns() {
		// Both callbacks close this dialog, so each request shows and closes it once.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is the MD5 of the same uid that is sent as uID.
		params.add(new BasicNameValuePair("token", MD5
				.GetMD5Code(BaseApplication.uid)));
		params.add(new BasicNameValuePair("uID", BaseApplication.uid));
		String url = NetConstant.GETUSERINFO_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler
						.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						JSONArray array = jsonObject.getJSONArray("data");
						// Only the first element of data is read; an empty array or a missing key
						// throws JSONException, which is only printed, so the old balance stays on
						// screen.
						jsonObject = array.getJSONObject(0);
						String amount = jsonObject.getString("amount");
						String save_exp = jsonObject.getString("save_exp");
						String point = jsonObject.getString("point");
						String exp = jsonObject.getString("exp");
						// The same "point" key is read in initView, so the next launch starts from
						// this value.
						sp.edit().putString("amount", amount).putString("save_exp", save_exp).putString("exp", exp).putString("point", point).commit();
						tv_mybouns.setText(point);
					} else {
						MyUtils.showToast(ctx, "获取最新用户信息失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler
						.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取最新用户信息失败");
			}
		}, params.get(0), params.get(1));
	}

	/**
	 * 1-based page number; only the scroll listener increments it, just before each further load.
	 */
	private int index = 1;

	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MD5
				.GetMD5Code(BaseApplication.uid)));
		params.add(new BasicNameValuePair("uID", BaseApplication.uid));
		// Pages of 20 items; for example index 3 requests the third page of 20 goods.
		params.add(new BasicNameValuePair("pageSize",20+""));
		params.add(new BasicNameValuePair("pageIndex",index+""));
		String url = NetConstant.BOUNSEXCHANGEGOODSLIST_URL;
		HttpUtils.sendPostRequest(ctx, url, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler
						.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The first reply creates the list and later pages are appended to it. A
					// missing "data" array throws and is only printed, so the grid keeps what it
					// had.
					if (goodslist == null) {
						goodslist = getGoodsList(jsonObject.getJSONArray("data"));
					} else {
						goodslist.addAll(getGoodsList(jsonObject
								.getJSONArray("data")));
					}
					initGrid();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler
						.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取积分商品失败，请检查网络");
			}
		}, params.get(0), params.get(1), params.get(2), params.get(3));
	}

	public List<Mobile> goodslist;
	BounsGoodsAdapter adapter;

	protected void initGrid() {
		// The adapter and both listeners are set up only on the first page; later pages just
		// refresh the adapter's data.
		if (adapter == null) {
			adapter=new BounsGoodsAdapter(ctx, goodslist);
			gridview_goods.setAdapter(adapter);
			gridview_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A new page is loaded only when scrolling stops with the final item visible,
					// not during a fling.
					int lastItemPosition = view.getAdapter().getCount() - 1;// 最后一个项的位置
					if (lastItemPosition == view.getLastVisiblePosition()
							&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						
						index++;
						initData();
					}

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
			gridview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes goodslist directly because the adapter is built on that
					// same list.
					startNextActivity(new Intent(ctx,BounsGoodsDeatilActivity.class).putExtra("id", goodslist.get(position).id));
				}
			});
		}else{
			adapter.setData(goodslist);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * title, integ and img_src use getString and throw when absent, aborting the whole page; typs
	 * and id use optString and fall back to a default instead of throwing.
	 */
	protected List<Mobile> getGoodsList(JSONArray jsonArray)
			throws JSONException {
		List<Mobile> goods = new ArrayList<Mobile>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Mobile mob = new Mobile();
			mob.title = jsonObject.getString("title");
			// integ, the points price, is kept in the collection field, which the adapter shows
			// with the "积分" suffix.
			mob.collection = jsonObject.getString("integ");
			mob.imgUrl = jsonObject.getString("img_src");
			mob.area = jsonObject.optString("typs");
			mob.id=jsonObject.optString("id");
			goods.add(mob);
		}
		return goods;
	}

	/**
	 * Binds each Mobile to a griditem_mybouns cell showing the name, the points cost and an image.
	 */
	class BounsGoodsAdapter extends MyBaseAdapter<Mobile> {

		public BounsGoodsAdapter(Context ctx, List<Mobile> datas) {
			super(ctx, datas);
		}

		@Override
		public ViewHolder createViewHolder() {
			return new ViewHolder();
		}

		@Override
		public void initItemView(ViewHolder vh, View convertView) {
			vh.dateTitle = (TextView) convertView
					.findViewById(R.id.tv_goodsname);
			vh.recomedPrice = (TextView) convertView
					.findViewById(R.id.tv_needpay);
			vh.icon = (ImageView) convertView
					.findViewById(R.id.iv_goodsimg);
		}

		@Override
		public void initItemData(ViewHolder vh, int position) {
			Mobile mobile = datas.get(position);
			vh.dateTitle.setText(mobile.title);
			vh.recomedPrice.setText(mobile.collection + "积分");
			// The image is loaded asynchronously into the icon view of the recycled cell.
			ImageLoader.getInstance().displayImage(mobile.imgUrl, vh.icon);
		}

		@Override
		public View getItemView() {
			return View.inflate(ctx, R.layout.griditem_mybouns, null);
		}

	}
}
