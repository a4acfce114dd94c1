/*
 * Lists the current user's messages. initData posts token, uID and is_sku "1" to MSGLIST_URL, and
 * a response with code 200 has its "data" turned into Ad objects by MyProtocol.getMsgs2. initList
 * binds them to MsgAdapter: the first load creates the adapter and click listener, and later loads
 * only swap data. Tapping a row opens MsgDetailActivity with that message's id.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
    private ListView lv_msglist;

    private MsgAdapter adapter;
    /**
     * Replaced on each successful load; the click listener reads this field at click time, so it
     * always indexes the newest list.
     */
    private List<Ad> messages;

    /**
     * No view here registers this listener; back is wired through setBack.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_messagelist);
        setBack(findViewById(R.id.iv_back));
        lv_msglist = (ListView) findViewById(R.id.lv_msglist);
    }

    @Override
    public void initData() {
        loadingHandler.sendEmptyMessage(SHOW_DIALOG);
        NameValuePair nv1 = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
        NameValuePair nv2 = new BasicNameValuePair("uID", BaseApplication.uid);
        NameValuePair nv3 = new BasicNameValuePair("is_sku", "1");
        HttpUtils.sendPostRequest(ctx, NetConstant.MSGLIST_URL, new NetResult() {

            @Override
            public void onSuccess(String result) {
                loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code other than 200 leaves the list as it was and shows no message.
                    if (jsonObject.getInt("code") == 200) {
                        messages = MyProtocol.getInstance().getMsgs2(jsonObject.getJSONArray("data"));
                        initList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault() {
                loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
                MyUtils.showToast(ctx, "获取消息列表失败，请检查网络");
            }
        }, nv1, nv2, nv3);
    }

    protected void initList() {
        // The adapter is null only on the first load, which also attaches the click listener once;
        // later loads only pass in the new list and redraw.
        if (adapter == null) {
            adapter = new MsgAdapter(ctx, messages);
            lv_msglist.setAdapter(adapter);

            lv_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Sends the tapped message's id as "id", the same extra MainActivity uses to
                    // open this detail screen.
                    startActivity(new Intent(ctx, MsgDetailActivity.class).putExtra("id", messages.get(position).id));
                }
            });
        } else {
            adapter.setData(messages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each Ad onto a listitem_mesglist row: image from img_url, then title, time and content
     * into the holder's reused TextViews.
     */
    class MsgAdapter extends MyBaseAdapter<Ad> {

        public MsgAdapter(Context ctx, List<Ad> datas) {
            super(ctx, datas);
        }

        @Override
        public ViewHolder createViewHolder() {
            return new ViewHolder();
        }

        @Override
        public void initItemView(ViewHolder vh, View convertView) {
            vh.icon = (ImageView) convertView.findViewById(R.id.iv_msgimg);
            // The shared holder's field names do not match their content here: `delete` holds the
            // title and `dateTitle` the date.
            vh.delete = (TextView) convertView.findViewById(R.id.tv_msg_title);
            vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_msg_date);
            vh.description = (TextView) convertView.findViewById(R.id.tv_msgcontent);
        }

        @Override
        public void initItemData(ViewHolder vh, int position) {
            Ad ad = datas.get(position);
            ImageLoader.getInstance().displayImage(ad.img_url, vh.icon);
            vh.delete.setText(ad.title);
            vh.dateTitle.setText(ad.time);
            vh.description.setText(ad.content);
        }

        @Override
        public View getItemView() {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            return View.inflate(ctx, R.layout.listitem_mesglist, null);
        }

    }
}
