/*
 * Shows a member-level screen. The title, level image and HTML experience text come from the
 * intent extras "level", "levelurl" and "exphtml". initData posts token, uID, typ "2" and an empty
 * key to HELPLIST_URL, and MyProtocol turns the "data" array into Sense items. initList shows each
 * item's title, and a tap opens MobileCommonSenseDetailActivity with that item's title, date and
 * content.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Sense;
import cn.melvirio.simpleshopping.bean.UserLevelBean;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberLevelActivity extends BaseActivity {
	private ListView lv_contentlist;
	private ImageView img_back;
	private TextView tv_title;
	private List<UserLevelBean> data=new ArrayList<UserLevelBean>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.layout_member_level);
		img_back=(ImageView)findViewById(R.id.img_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		ImageView iv_menmberlevel=(ImageView)findViewById(R.id.iv_menmberlevel);
		lv_contentlist=(ListView)findViewById(R.id.lv_contentlist);
		TextView tv_level=(TextView)findViewById(R.id.tv_level);
		Intent intent=getIntent();
		String level=intent.getStringExtra("level");
		String exphtml=intent.getStringExtra("exphtml");
		String levelurl=intent.getStringExtra("levelurl");

		// Html.fromHtml renders the markup from the "exphtml" extra as styled text.
		tv_level.setText(Html.fromHtml(exphtml));
		tv_title.setText(level);
		ImageLoader.getInstance().displayImage(levelurl,iv_menmberlevel);
		img_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The loading dialog opens before the request; both callbacks close it, although the parse
		// in onSuccess runs after the close.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair pair=new BasicNameValuePair("token",MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair pair1=new BasicNameValuePair("uID",BaseApplication.uid);
		NameValuePair pair2=new BasicNameValuePair("typ","2");
		NameValuePair pair3=new BasicNameValuePair("key","");
		HttpUtils.sendPostRequest(ctx, NetConstant.HELPLIST_URL, new NetResult() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					// No "code" check here: any response that has a "data" array is listed, and a
					// parse failure leaves the list empty.
					JSONObject jsonObject=new JSONObject(result);
					List<Sense> senses=MyProtocol.getInstance().getSensesList(jsonObject.getJSONArray("data"));
					initList(senses);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
			}
		},pair,pair1,pair2,pair3);
	}

	protected void initList(final List<Sense> senses) {

		lv_contentlist.setAdapter(new MyBaseAdapter<Sense>(ctx,senses) {
			@Override
			public ViewHolder createViewHolder() {
				return new ViewHolder();
			}

			@Override
			public void initItemView(ViewHolder vh, View convertView) {
				// The row view is the bare TextView from getItemView, so it is cast directly
				// instead of searched.
				vh.dateTitle = (TextView) convertView;
			}

			@Override
			public void initItemData(ViewHolder vh, int position) {
				vh.dateTitle.setText(datas.get(position).title);
			}

			@Override
			public View getItemView() {
				TextView tv=new TextView(ctx);
				// Padding is in pixels: left 30, top 25, right 15, bottom 25.
				tv.setPadding(30, 25, 15, 25);
				return tv;
			}
		});
		lv_contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the same `senses` list the adapter was built from, so a position maps to
				// the row that was tapped.
				startNextActivity(new Intent(ctx, MobileCommonSenseDetailActivity.class).putExtra("title", senses.get(position).title)
						.putExtra("time", senses.get(position).date)
						.putExtra("content", senses.get(position).content));
			}
		});

	}

}
