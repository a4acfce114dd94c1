/*
 * Shows a combined list of recent messages for the current user and opens a community screen for a
 * tapped entry. initData posts a token and rID to the server. onSuccess uses parseJson to turn the
 * two response arrays, data1 and data2, into one list of NewFriendshipBean, tagging each entry
 * with type 1 or 2. initList then binds that list to the ListView. friends holds the loaded
 * entries and is appended to if it already exists.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.NewFriendshipAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.NewFriendshipBean;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgListActivity extends BaseActivity
{
	private ListView lv_msglist;
	/**
	 * Null until the first response arrives. After that, each response's entries are appended to
	 * it instead of replacing it.
	 */
	public List<NewFriendshipBean> friends;

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_messagelist);
		setBack(findViewById(R.id.iv_back));
		lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The header title is set here in code.
		tv_title.setText("最新消息");
	}

	@Override
	public void initData()
	{
		NameValuePair token = new BasicNameValuePair("token", MD5
				.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID",
				BaseApplication.uid);
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		HttpUtils.sendPostRequest(ctx,
				NetConstant.FRIENDAROUND_NEWLIST_URL, new NetResult()
		{

			@Override
			public void onSuccess(String result)
			{
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try
				{
					// The result string is parsed once for each array. If either data1 or data2 is
					// missing, a JSONException skips the update and leaves friends unchanged.
					if (friends == null)
					{
						friends = parseJson(new JSONObject(result)
								.getJSONArray("data1"), new JSONObject(result)
								.getJSONArray("data2"));
					} else
					{
						friends.addAll(parseJson(new JSONObject(result)
								.getJSONArray("data1"), new JSONObject(result)
								.getJSONArray("data2")));
					}
					// Runs for both the first load and an append, and rebuilds the whole list view
					// each time.
					initList();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFault()
			{
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
			}

			// Keeps the order fixed: all data1 items come first as type 1, then all data2 items as
			// type 2, which also carry tcount in msg. Missing fields become empty strings through
			// optString. Two empty arrays give an empty list.
			public List<NewFriendshipBean> parseJson(JSONArray data1,
					JSONArray data2) throws JSONException
			{
				List<NewFriendshipBean> newfriendsships = new ArrayList<NewFriendshipBean>();
				for (int i = 0; i < data1.length(); i++)
				{
					JSONObject datajsonobj = data1.getJSONObject(i);
					NewFriendshipBean friend = new NewFriendshipBean();
					friend.type = 1;
					friend.user_img = datajsonobj.optString("user_img");
					friend.user_name = datajsonobj.optString("user_name");
					friend.add_time = datajsonobj.optString("add_time");
					friend.community_id = datajsonobj.optString("community_id");
					newfriendsships.add(friend);
				}

				for (int i = 0; i < data2.length(); i++)
				{
					JSONObject datajsonobj = data2.getJSONObject(i);
					NewFriendshipBean friend = new NewFriendshipBean();
					friend.type = 2;
					friend.user_img = datajsonobj.optString("user_img");
					friend.community_id = datajsonobj.optString("community_id");
					friend.user_name = datajsonobj.optString("user_name");
					friend.add_time = datajsonobj.optString("add_time");
					friend.msg = datajsonobj.optString("tcount");
					newfriendsships.add(friend);
				}

				return newfriendsships;
			}
		},token,rID);
	}

	protected void initList()
	{
		// Creates a new adapter and listener on every call, so the view always shows the full
		// current friends list.
		NewFriendshipAdapter adapter = new NewFriendshipAdapter(ctx, friends);
		lv_msglist.setAdapter(adapter);
		lv_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Passes the entry's community_id as the "id" extra. position indexes friends, the
				// same list that was given to the adapter.
				ctx.startActivity(new Intent(ctx, FriendshipAroundActivity.class).putExtra("id", friends.get(position).community_id));
			}
		});
	}

}
