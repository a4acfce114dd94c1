/*
 * Shows the full list of help articles and links to the search screen. initData posts to
 * HELPLIST_URL with the same parameters the search screen uses, but with an empty "key", and
 * parses the reply's "data" array into senses. initList then binds senses to lv_msglist. A tapped
 * row opens MobileCommonSenseDetailActivity with that article, and the search icon opens
 * MobileCommonSenseActivity.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Sense;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileSenseActivity extends BaseActivity {

	private ListView lv_msglist;
	/**
	 * Filled only in onSuccess; both the adapter and the row click listener read it by position.
	 */
	private List<Sense> senses;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			startNextActivity(MobileCommonSenseActivity.class);
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mobilesense);
		findViewById(R.id.iv_search).setOnClickListener(MobileSenseActivity.this);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
	}

	@Override
	public void initData() {
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID", BaseApplication.uid);
		BasicNameValuePair type = new BasicNameValuePair("typ", "1");
		// An empty key sends the search request with no search term, and the reply is used as the
		// whole list.
		BasicNameValuePair key = new BasicNameValuePair("key", "");
		HttpUtils.sendPostRequest(ctx, NetConstant.HELPLIST_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							// The reply's "code" is not checked here; if "data" is missing,
							// getJSONArray throws, the exception is printed, and the list stays
							// unbound.
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							senses = MyProtocol.getInstance().getSensesList(
									jsonArray);
							initList();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
					}
				}, token, uID, type, key);
	}

	protected void initList() {
		// Rows are plain TextViews with fixed padding that show only each article's title.
		lv_msglist.setAdapter(new MyBaseAdapter<Sense>(ctx, senses) {
			@Override
			public ViewHolder createViewHolder() {
				return new MyBaseAdapter.ViewHolder();
			}

			@Override
			public void initItemView(ViewHolder vh, View convertView) {
				vh.dateTitle = (TextView) convertView;
			}

			@Override
			public void initItemData(ViewHolder vh, int position) {
				vh.dateTitle.setText(datas.get(position).title);
			}

			@Override
			public View getItemView() {
				TextView tv = new TextView(ctx);
				tv.setPadding(30, 25, 15, 25);
				return tv;
			}
		});
		
		lv_msglist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				// Passes the tapped article's title, date (as "time") and content to the detail
				// screen.
				startNextActivity(new Intent(ctx,
						MobileCommonSenseDetailActivity.class)
						.putExtra("title", senses.get(position).title)
						.putExtra("time", senses.get(position).date)
						.putExtra("content", senses.get(position).content)
						);
			}
		});
	}
}
