/*
 * Shows a paged list of activities fetched from the server and opens a detail screen when an entry
 * is tapped. initData posts the current page number with a page size of 20. Each successful
 * response is parsed by MyProtocol and either starts activityList or is appended to it; initList
 * then builds the adapter once and only refreshes it after that. Stopping a scroll on the last row
 * increments index and calls initData again, so index and activityList form the shared paging
 * state. initAll resets both to restart from page one.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.NewActiveAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.MsgBean;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActiveActivity extends BaseActivity
{
	/**
	 * Holds every page loaded so far. Null means no page has arrived yet, and onSuccess uses that
	 * to tell a first load from an append.
	 */
	private List<MsgBean> activityList;
	private NewActiveAdapter adapter;
	private ListView lv_msglist;

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_newactivi);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
	}

	/**
	 * One-based page number sent as pageIndex. It starts at 1 and the scroll listener bumps it
	 * before each further request.
	 */
	private int index = 1;

	public void initAll()
	{
		// Nulling the list makes the next response replace the data instead of extending it, so a
		// reload begins again at page 1 with no leftover rows.
		activityList = null;
		index = 1;
		initData();
	}

	@Override
	public void initData()
	{
		// CLOSE_DIALOG is sent first in both onSuccess and onFault, so the dialog is hidden on
		// every response path, including a JSON error.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair token = new BasicNameValuePair("token", MD5
				.GetMD5Code(BaseApplication.uid));
		NameValuePair pageSize = new BasicNameValuePair("pageSize", "20");
		NameValuePair pageIndex = new BasicNameValuePair("pageIndex", index
				+ "");
		NameValuePair uid = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair shopid = new BasicNameValuePair("shop_id",
				BaseApplication.shopid);
		HttpUtils.sendPostRequest(ctx,
				NetConstant.NEWACTIVITYLIST_URL, new NetResult()
				{
					@Override
					public void onSuccess(String result)
					{
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						System.out.println(result);
						JSONObject jsonObject;
						try
						{
							jsonObject = new JSONObject(result);

							// A non-200 code on the first page shows the server's message. On a
							// later page it is treated as the end of the data and shows a fixed
							// "all loaded" toast; index keeps its incremented value.
							if (jsonObject.getInt("code") == 200)
							{
								if (activityList == null)
								{
									activityList = MyProtocol.getInstance()
											.getActivityList(
													jsonObject.getJSONArray("data"));
								} else
								{
									activityList
											.addAll(MyProtocol
													.getInstance()
													.getActivityList(
															jsonObject
																	.getJSONArray("data")));
								}

								initList();
							} else
							{
								if (activityList == null)
								{
									MyUtils.showToast(ctx,
											jsonObject.getString("message"));
								} else
								{
									MyUtils.showToast(ctx, "已加载全部");
								}
							}

						} catch (JSONException e)
						{
							// Malformed JSON is only printed, and the list stays as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onFault()
					{
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
						MyUtils.showToast(ctx, "获取最新活动列表失败，请检查网络。");
					}
				}, token, pageSize, pageIndex, uid, shopid);

	}

	protected void initList()
	{
		// A null adapter means this is the first call, so the listeners are attached only once.
		// Later calls only hand the grown list to the existing adapter.
		if (adapter == null)
		{
			adapter = new NewActiveAdapter(ctx, activityList);
			lv_msglist.setAdapter(adapter);
			lv_msglist.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState)
				{
					// Loads more only when scrolling stops with the last row visible. With 20
					// rows, count 20 - 1 == 19 matches last visible position 19, so page 2 is
					// requested.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getAdapter().getCount() - 1 == view
									.getLastVisiblePosition())
					{
						index++;
						initData();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount)
				{
				}
			});
			lv_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Intent intent = new Intent(ctx,ActiveDetailActivity.class);
					// position indexes activityList directly because the adapter was built from
					// the same list.
					intent.putExtra("id", activityList.get(position).id);
					startNextActivity(intent);
				}
			});
		} else
		{
			adapter.setData(activityList);
			adapter.notifyDataSetChanged();
		}
	}

}
