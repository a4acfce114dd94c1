/*
 * Lets the user search help articles and keeps a search history between visits. initView reads the
 * stored history into textList through getHistory. The search button, the keyboard search action
 * and a tap on a history row all call getSearch, which adds new terms to textList and then calls
 * startSearch to post the query to HELPLIST_URL. A 200 reply is parsed into senses, and initList
 * swaps the history panel for a result list whose rows open MobileCommonSenseDetailActivity.
 * onDestroy writes textList back to the "mobile_sense" preferences as one '#'-joined string.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.adapter.listview.SearchHistoryAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Sense;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileCommonSenseActivity extends BaseActivity {

	private ListView lv_searchhistorylist;
	private LinearLayout ll_searchhistory;
	private ListView lv_searchresult;
	private EditText et_search;
	private SharedPreferences sp;
	/**
	 * Preference entry holding the '#'-joined history; startSearch declares a local of the same
	 * name, so inside that method "key" means the request parameter instead.
	 */
	private final String key = "search_history";
	/**
	 * Set up by getHistory during initView, so it is non-null afterwards; getSearch, the clear
	 * button and onDestroy all work on this one list.
	 */
	private List<String> textList;
	/**
	 * Last text sent by getSearch; startSearch sends this value as the "key" parameter.
	 */
	String searchkey = "";
	/**
	 * Replaced on each successful search; the result adapter and its click listener both index
	 * into it by row position.
	 */
	private List<Sense> senses;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startsearch:// 开始搜索
			getSearch();
			break;
		case R.id.tv_clearsearchhistory:// 清空列表
		{
			// Storing the empty string makes getHistory skip loading on the next start, because
			// TextUtils.isEmpty treats it as no history.
			sp.edit().putString(key, "").commit();
			if (textList != null) {
				textList.clear();
			}
			lv_searchhistorylist.setAdapter(null);
		}
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mobilecommonsense);
		setBack(findViewById(R.id.iv_back));
		sp = getSharedPreferences("mobile_sense", MODE_PRIVATE);
		lv_searchhistorylist = (ListView) findViewById(R.id.lv_searchhistorylist);
		// Must run after sp and lv_searchhistorylist are assigned just above, since getHistory
		// reads the preference and sets the list's adapter.
		getHistory();
		ll_searchhistory = (LinearLayout) findViewById(R.id.ll_searchhistory);
		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);
		TextView tv_clearsearchhistory = (TextView) findViewById(R.id.tv_clearsearchhistory);
		tv_clearsearchhistory.setOnClickListener(this);
		TextView tv_startsearch = (TextView) findViewById(R.id.tv_startsearch);
		tv_startsearch.setOnClickListener(MobileCommonSenseActivity.this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setInputType(InputType.TYPE_CLASS_TEXT);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getSearch();
				}
				// Returns true for every action, so the field consumes all editor actions, not
				// only search.
				return true;
			}
		});
	}

	/**
	 * 从缓存中获取数据
	 */
	private void getHistory() {
		String searchhistory = sp.getString(key, "");
		textList = new ArrayList<String>();
		if (!TextUtils.isEmpty(searchhistory)) {
			// For example, "phone#battery" splits into the two entries "phone" and "battery"; a
			// term that itself contained '#' comes back as separate entries.
			String[] searchArr = searchhistory.split("#");
			for (int i = 0; i < searchArr.length; i++) {
				textList.add(searchArr[i]);
			}
			SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(
					ctx, textList);
			lv_searchhistorylist.setAdapter(searchHistoryAdapter);
			// The row listener is only attached when stored history existed at startup; it fills
			// the field and then reuses the normal search path.
			lv_searchhistorylist
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MobileCommonSenseActivity.this.et_search
									.setText(textList.get(position));
							getSearch();
						}
					});

		}
	}

	protected void getSearch() {
		String searchText = et_search.getText().toString().trim();
		if (!TextUtils.isEmpty(searchText)) {
			int matched = -1;// -1代表未匹配
			// A new term is kept unless it is a substring of an existing entry. With history
			// ["phone battery"], "battery" is not added, but "phone battery case" is.
			for (int i = 0; i < textList.size(); i++) {
				String text = textList.get(i);
				if (text.equals(searchText) || text.contains(searchText)) {
					matched = 1;
					break;
				}
			}
			if (!(matched == 1)) {
				textList.add(searchText);
			}
			searchkey = searchText;
			startSearch();
		} else {
			MyUtils.showToast(ctx, "请输入搜索内容");
		}
	}

	private void startSearch() {
		// Both callbacks send CLOSE_DIALOG first, so the dialog closes even if parsing later
		// throws.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		BasicNameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair uID = new BasicNameValuePair("uID",
				BaseApplication.uid);
		BasicNameValuePair type = new BasicNameValuePair("typ", "1");
		BasicNameValuePair key = new BasicNameValuePair("key", searchkey);
		HttpUtils.sendPostRequest(ctx, NetConstant.HELPLIST_URL,
				new NetResult() {

					@Override
					public void onSuccess(String result) {
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// On a non-200 code the result list is emptied but initList is not
							// called, so the history panel stays as it was.
							if (jsonObject.getInt("code") == 200) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								senses = MyProtocol.getInstance()
										.getSensesList(jsonArray);
								initList();
							} else {
								MyUtils.showToast(ctx, "搜索结果为空");
								lv_searchresult.setAdapter(null);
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
				}, token, uID, type, key);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		// The separator goes only between entries, so ["a", "b"] becomes "a#b" and an empty list
		// stores "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < textList.size(); i++) {
			if (sb.length() != 0) {
				sb.append("#");
			}
			sb.append(textList.get(i));
		}
		System.out.println(sb.toString());
		// commit() writes synchronously before the activity is torn down, so the next initView
		// sees the updated history.
		sp.edit().putString(key, sb.toString()).commit();
		super.onDestroy();
	}

	protected void initList() {
		// Nothing in this class makes the history panel visible again once results have been
		// shown.
		ll_searchhistory.setVisibility(View.GONE);
		lv_searchresult.setVisibility(View.VISIBLE);
		// Each row is a bare TextView from getItemView, so initItemView can cast convertView
		// directly and store it as the holder's title view.
		lv_searchresult.setAdapter(new MyBaseAdapter<Sense>(ctx, senses) {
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

		lv_searchresult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				// The tapped position indexes senses; title, date and content are passed as the
				// extras "title", "time" and "content".
				startNextActivity(new Intent(ctx,
						MobileCommonSenseDetailActivity.class)
						.putExtra("title", senses.get(position).title)
						.putExtra("time", senses.get(position).date)
						.putExtra("content", senses.get(position).content));
			}
		});
	}
}
