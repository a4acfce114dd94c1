/*
 * Shows one community post, whose id comes from the starting intent, with its comments, and lets
 * the user comment or reply. initData posts that id with its MD5 token, parses "data" into
 * Friendship items and passes them to FriendshipAdapter through initList. critical opens the input
 * bar, focuses it after layout, raises the keyboard and wires up the send button. criticalS posts
 * the comment, and on server code 200 it appends a Critical to the comment adapter held in the
 * row's ViewHolder, so the row updates without reloading the post.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.adapter.listview.FriendshipAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Critical;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipAroundActivity extends BaseActivity {

	/**
	 * Post id from the intent. It is sent as communityid and also hashed into the token for the
	 * detail request.
	 */
	private String id;
	private ListView lv_details;
	private MyProtocol protocol;
	/**
	 * Null until the first successful load; later loads append to it.
	 */
	private List<Friendship> frsList;
	private LinearLayout ll_criticallayout;
	private EditText et_criticalcontent;
	private TextView tv_send;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_fridshiparounddetail);
		setBack(findViewById(R.id.iv_back));
		id = getIntent().getStringExtra("id");
		lv_details = (ListView) findViewById(R.id.lv_details);
		ll_criticallayout = (LinearLayout) findViewById(R.id.ll_criticallayout);
		et_criticalcontent = (EditText) findViewById(R.id.et_criticalcontent);
		tv_send = (TextView) findViewById(R.id.tv_send);
		
		
	}
	
	/**
	 * The tag on iv must be a MyBaseAdapter.ViewHolder, because criticalS reads it after a
	 * successful post. An empty backUsername gives a plain comment hint; otherwise the hint names
	 * the user being replied to.
	 */
	public void critical(final View iv,final String id,final String criid,final String backUsername){
		ll_criticallayout.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(backUsername)){
			et_criticalcontent.setHint("回复 "+backUsername+":");
		}else{
			et_criticalcontent.setHint("评论");
		}
        ViewTreeObserver vto = et_criticalcontent.getViewTreeObserver();
        // Focus and the keyboard wait for the next global layout, after the bar has become
        // visible. The listener removes itself first, so it runs once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                   et_criticalcontent.getViewTreeObserver()
                               .removeGlobalOnLayoutListener(this);
                   et_criticalcontent.setFocusable(true);
                   et_criticalcontent.setFocusableInTouchMode(true);
                   et_criticalcontent.requestFocus();
                  InputMethodManager imm = (InputMethodManager) ctx
                               .getSystemService(Context.INPUT_METHOD_SERVICE);
                   // toggleSoftInput flips the keyboard's current state rather than forcing it
                   // open.
                   imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
       });
		
		// Each call replaces the send listener, so the listener always uses the iv, ids and
		// username from the latest call.
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(et_criticalcontent.getText().toString().trim())){
					MyUtils.showToast(ctx, "请输入评论内容。");
				}else{
					InputMethodManager imm = (InputMethodManager) ctx
			                .getSystemService(Context.INPUT_METHOD_SERVICE);
					// The same toggle hides the keyboard that critical opened.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					goneLL();
					criticalS(iv,et_criticalcontent.getText().toString().trim(),id,criid,backUsername);
				}
			}
		});
	}
	public void goneLL(){
		ll_criticallayout.setVisibility(View.GONE);
	}
	protected void criticalS(final View v,final String content, String id, String criId, final String backUsername) {
		// The input is cleared before the request. The already trimmed text travels in content, so
		// the box is empty whatever the result.
		et_criticalcontent.setText("");
		// The token here is the MD5 of the current user's uid, not of the post id as in initData.
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair evalid = new BasicNameValuePair("evalid", criId);
		BasicNameValuePair communityid = new BasicNameValuePair("communityid", id);
		BasicNameValuePair tcont = new BasicNameValuePair("tcont", content);
		HttpUtils.sendPostRequest(ctx, NetConstant.CRITICALFRIENDAROUND_URL, new NetResult() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String message=object.getString("message");
					MyUtils.showToast(ctx, message);
					int code = object.getInt("code");
					if(code==200){
						// The row's holder is taken from the tagged view. The new comment is built
						// locally from the stored username, the reply target and the posted text.
						MyBaseAdapter.ViewHolder vh=(MyBaseAdapter.ViewHolder) v.getTag();
						Critical cri = new Critical();
						cri.criticalUsername=BaseApplication.sp.getString("username", "");
						cri.credUsername = backUsername;
						cri.content = content;
						cri.id = BaseApplication.uid;
						System.out.println("vh:::"+vh);
						// A row with no comments yet gets its comment list made visible before the
						// first item is added.
						if(vh.friendCriticalAdapter.getCount()==0){
							vh.criticals.setVisibility(View.VISIBLE);
						}
						vh.friendCriticalAdapter.addItem(cri);
						
				}} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "回复失败，请检查网络。");
			}
		}, token,rID,evalid,communityid,tcont);
	}
	@Override
	public void initData() {
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(id));
		BasicNameValuePair communityid = new BasicNameValuePair("communityid", id);
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		HttpUtils.sendPostRequest(ctx, NetConstant.FRIENDAROUND_DETAIL_URL, new NetResult() {
			
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject object=new JSONObject(result);
					
					int code = object.getInt("code");
					if(code==200){
						// The shared protocol instance is fetched once and reused on later loads.
						if(protocol==null){
							protocol = MyProtocol.getInstance();
						}
						if(frsList == null){
							frsList = protocol.getFrsList(object.getJSONArray("data"));
						}else{
							frsList.addAll(protocol.getFrsList(object.getJSONArray("data")));
						}
						initList();
				}else{
					// A non-200 code shows the same network toast as a failed request, and the
					// list is left unchanged.
					MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
				}} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "网络连接失败，请检查网络。");
			}
		}, token,communityid);
	}
	/**
	 * Created on the first successful load. Later loads only pass the list back and notify the
	 * adapter.
	 */
	FriendshipAdapter adapter;
	protected void initList() {
		if(adapter == null){
			adapter = new FriendshipAdapter(ctx, frsList);
			lv_details.setAdapter(adapter);
		}else{
			adapter.setData(frsList);
			adapter.notifyDataSetChanged();
		}
	}

}
