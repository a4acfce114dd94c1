/*
 * Shows a goods item's comments as a list that loads more pages as the user scrolls. initData
 * posts the goods id from the intent's "id" extra with a page size of 20 and the current page
 * number. A 200 response goes to parse, which appends entries to cri and then calls initlist. The
 * first successful load creates the adapter and a scroll listener; later loads only refresh the
 * adapter, so pages accumulate in one list. A non-200 code is treated as the end of the data.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Critical;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.weight.CircularImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCriticalActivity extends BaseActivity{

	private ListView lv_msglist;
	CriticalListAdapter adapter;
	List<Critical> cri;
	/**
	 * Page number sent as pageIndex, starting at 1 and raised by the scroll listener before each
	 * further request.
	 */
	private int index=1;
	private String id;
	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_messagelist);
		setBack(findViewById(R.id.iv_back));
		id = getIntent().getStringExtra("id");
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		((TextView)findViewById(R.id.tv_title)).setText("全部评论");
	}

	@Override
	public void initData() {

		BasicNameValuePair token = new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize","20");
		BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex",index+"");
		BasicNameValuePair uid = new BasicNameValuePair("uID",BaseApplication.uid);
		BasicNameValuePair id1 = new BasicNameValuePair("goodid",id);
		HttpUtils.sendPostRequest(ctx,NetConstant.GOODSDETAIL_URL,new NetResult() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					if (jsonobj.getInt("code")==200) {
						parse(jsonobj.getJSONArray("data"));
					} else {
						MyUtils.showToast(ctx, "已加载全部");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "联网失败，请检查网络");
			}
		}, token, pageSize, pageIndex, uid, id1);
	}

	protected void parse(JSONArray jsonArray) throws JSONException {
		// Created on the first page only; later pages are appended to the same list, so entries
		// are never cleared.
		if (cri == null) {
			cri = new ArrayList<>();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Critical crit = new Critical();
			crit.credUsername=jsonObject.getString("Evalu_name");
			crit.userava=jsonObject.getString("Evalu_img");
			crit.time=jsonObject.getString("comment_time");
			crit.content=jsonObject.getString("contents");
			cri.add(crit);
		}
		initlist();
	}
	private void initlist() {
		// If the first request fails or returns a non-200 code, the adapter and scroll listener
		// are never set, so no more pages are requested.
		if(adapter==null){
			adapter = new CriticalListAdapter(ctx, cri);
			lv_msglist.setAdapter(adapter);
			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// load the next page once scrolling stops at the last item
					if (scrollState == SCROLL_STATE_IDLE && view.getAdapter().getCount() - 1 == view.getLastVisiblePosition()) {
						// For example, with 20 rows loaded the count is 20, so stopping with
						// position 19 visible sends page 2; each such stop at the bottom sends the
						// next page number.
						index=index+1;
						initData();
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}else{
			// Hands the grown cri list to the adapter and asks the ListView to redraw.
			adapter.setData(cri);
			adapter.notifyDataSetChanged();
		}
	
	}
	class CriticalListAdapter extends MyBaseAdapter<Critical> {
		
		public CriticalListAdapter(Context ctx, List<Critical> datas) {
			super(ctx, datas);
		}
		@Override
		public ViewHolder createViewHolder() {
			return new ViewHolder();
		}
		@Override
		public void initItemView(ViewHolder vh, View convertView) {
			// The holder fields are reused with different meanings: dateTitle holds the user name
			// and delete holds the comment time.
			vh.ava=(CircularImage)convertView.findViewById(R.id.iv_criticalava);
			vh.dateTitle=(TextView)convertView.findViewById(R.id.tv_username);
			vh.delete=(TextView)convertView.findViewById(R.id.tv_criticaltime);
			vh.descprition=(TextView)convertView.findViewById(R.id.tv_criticalcontent);
		}
		@Override
		public void initItemData(ViewHolder vh, int position) {
			Critical critical = datas.get(position);
			// Universal Image Loader fetches the avatar URL asynchronously into the circular
			// image.
			ImageLoader.getInstance().displayImage(critical.userava,vh.ava);
			vh.dateTitle.setText(critical.credUsername);
			vh.delete.setText(critical.time);
			vh.descprition.setText(critical.content);
		}
		@Override
		public View getItemView() {
			return View.inflate(ctx, R.layout.listitem_critical, null);
		}
	}
}
