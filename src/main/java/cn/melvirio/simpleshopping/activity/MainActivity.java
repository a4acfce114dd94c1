/*
 * Hosts a shop home screen with five bottom tabs, where `which` (1 to 5) holds the selected tab. A
 * tab tap or a call to select() updates `which`, resets every tab to its unselected look, and then
 * calls selectView. selectView builds a fresh fragment through FragmentFactory, posts a message
 * whose handler swaps that fragment into pager_content, and highlights the chosen tab. Each resume
 * also fetches user info into BaseApplication.sp, initData checks the server's version string
 * against the installed one, and BaseApplication.activity points at this instance until onDestroy.
 * The back key must be pressed twice within 2.5 seconds to exit.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import cn.melvirio.simpleshopping.utils.AppConstant;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.VersupdateDialog;
import cn.melvirio.simpleshopping.fragment.FragmentFactory;
import cn.melvirio.simpleshopping.fragment.ThirdFragment;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页（底部按钮，五大功能）
 */
public class MainActivity extends BaseActivity{
	/**
	 * Fragment built by the latest selectView call; the handler commits it, and refreshThird
	 * checks its type.
	 */
	public Fragment contentView;
	/**
	 * Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long exitTime = 0;
	private FrameLayout pager_content;
	private ImageView iv_firstimg;// 首页
	private ImageView iv_secondimg;
	private ImageView iv_thirdimg;
	private ImageView iv_forthimg;
	private ImageView iv_fifthimg;// 我的
	private TextView tv_firsttxt, tv_secondtxt, tv_thirdtxt, tv_forthtxt, tv_fiftxt;
	/**
	 * 选择某一个界面（1-5）
	 * 1  首页
	 * 5  我的
	 */
	private int which=1;

	@Override
	protected void onDestroy() {
		// Clears the static reference set in initView so the application object no longer holds
		// the destroyed activity.
		BaseApplication.activity=null;
		super.onDestroy();
	}

	@Override
	public void initView() {
		// Publishes this instance through a static field so other code can reach the home screen;
		// onDestroy sets it back to null.
		BaseApplication.activity=this;
		setContentView(R.layout.activity_main);
		pager_content = (FrameLayout)findViewById(R.id.pager_content);
		LinearLayout ll_firstview = (LinearLayout)findViewById(R.id.ll_firstview);
		LinearLayout ll_secondview = (LinearLayout)findViewById(R.id.ll_secondview);
		LinearLayout ll_thirdview = (LinearLayout)findViewById(R.id.ll_thirdview);
		LinearLayout ll_forthview = (LinearLayout)findViewById(R.id.ll_forthview);
		LinearLayout ll_fifthview = (LinearLayout)findViewById(R.id.ll_fifthview);
		ll_firstview.setOnClickListener(this);
		ll_secondview.setOnClickListener(this);
		ll_thirdview.setOnClickListener(this);
		ll_forthview.setOnClickListener(this);
		ll_fifthview.setOnClickListener(this);

		iv_firstimg = (ImageView)findViewById(R.id.iv_firstimg);
		iv_secondimg = (ImageView)findViewById(R.id.iv_secondimg);
		iv_thirdimg = (ImageView)findViewById(R.id.iv_thirdimg);
		iv_forthimg = (ImageView)findViewById(R.id.iv_forthimg);
		iv_fifthimg = (ImageView)findViewById(R.id.iv_fifthimg);
		tv_firsttxt = (TextView)findViewById(R.id.tv_firsttxt);
		tv_secondtxt = (TextView)findViewById(R.id.tv_secondtxt);
		tv_thirdtxt = (TextView)findViewById(R.id.tv_thirdtxt);
		tv_forthtxt = (TextView)findViewById(R.id.tv_forthtxt);
		tv_fiftxt = (TextView)findViewById(R.id.tv_fiftxt);
		
		// Shows tab 1, the initial value of `which`; initAllColor is not called first, so the
		// other tabs keep whatever look the layout gives them.
		selectView();//fragement

		Intent intent=getIntent();
		String typs=intent.getStringExtra("typs");
		String msgID=intent.getStringExtra("msgID");
		// A non-empty "typs" extra opens a detail screen above this one: "1" goes to
		// ActiveDetailActivity, any other value to MsgDetailActivity, and both receive "msgID" as
		// "id". A missing or empty extra skips this step.
		if(!TextUtils.isEmpty(typs)){
			Intent actintent=new Intent();
			if(typs.equals("1")){
				actintent.setClass(ctx,ActiveDetailActivity.class);
			}else{
				actintent.setClass(ctx,MsgDetailActivity.class);
			}

			actintent.putExtra("id",msgID);
			startActivity(actintent);
		}

	}
	/**
	 * 选择fragment
	 */
	private void selectView(){
		// A new fragment is created on every switch; the previous one is not reused.
		contentView=FragmentFactory.createFragment(which);
		// The swap happens in handleMessage, which ignores the message code, so the replace runs
		// on a later pass of the main thread's loop; setColor runs at once.
		handler.sendEmptyMessage(1212);//主线程刷新
		setColor();
	}

	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved, at the risk of that change being lost on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.pager_content,contentView).commitAllowingStateLoss();
			Runtime.getRuntime().gc();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the stored profile refreshes each time the screen returns to
		// the foreground; the token is the MD5 of the uid, which is also sent as uID.
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("token", MD5.GetMD5Code(BaseApplication.uid));
		params.put("uID",BaseApplication.uid);
		client.post(AppConstant.getUserInfoURL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Only status 200 is parsed; anything else, and every failure, is dropped apart
				// from a stack trace.
				if(statusCode==200){
					
					String result = new String(responseBody);
	                L.i(result);
	                pullJson(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
		
	}

	/**
	 * 解析json数据并存到SharedPreferences中
	 */
	protected void pullJson(String result) {
		try {
		// Each element of "data" writes the same keys, so with several entries the last one wins
		// and an empty array writes nothing. A missing key throws before commit, so nothing from
		// that entry is stored, but earlier entries stay committed.
		JSONObject object2=new JSONObject(result);
		JSONArray array=object2.getJSONArray("data");
		for(int i=0;i<array.length();i++){
			JSONObject object=(JSONObject)array.opt(i);
			BaseApplication.sp.edit().putString("username", object.getString("nick_name")).
			putString("ava", object.getString("avatar")).putString("exp", object.getString("exp")).
			putString("upgrade_exp", object.getString("upgrade_exp")).putString("exphtml",object.getString("exphtml")).
			putString("discount", object.getString("discount")).
			commit();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 当前界面是ThirdFragment时刷新它
	 */
	public void refreshThird(){
		// Does nothing unless the fragment currently shown is a ThirdFragment.
		if(contentView instanceof ThirdFragment){
			ThirdFragment thirdFragment=(ThirdFragment)contentView;
			thirdFragment.refresh();
		}
	}

	@Override
	public void initData() {
		// 检测版本
		getVersion();
	}

	private void getVersion(){
		HttpUtils.sendPostRequest(ctx, NetConstant.VERSION, new NetResult() {
			@Override
			public void onSuccess(String result) {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getInt("code")==200){
						// Only the first element of "data" is read; an empty array throws a
						// JSONException that is caught below, so no dialog appears.
						JSONObject jsonObject2=jsonObject.getJSONArray("data").getJSONObject(0);
						final String vers=jsonObject2.getString("vers");
						String webpath=jsonObject2.getString("webpath");
						String packname=getPackageName();
						PackageManager packageManager=getPackageManager();
						PackageInfo packageInfo=packageManager.getPackageInfo(packname, 0);
						String versionName=packageInfo.versionName;
						// Any difference triggers the dialog, not only an older install: an
						// installed "1.2" against a server "1.1" still shows it.
						if(!versionName.equals(vers)){
							VersupdateDialog verupda=new VersupdateDialog(MainActivity.this, vers,webpath);
							verupda.show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {

			}
		});
	}

	/**
	 * 导航布局点击事件监听
	 */
	@Override
	public void onClick(View v) {

		// Each case returns early when its tab is already selected, so tapping the current tab
		// does not rebuild the fragment; other view ids fall through and re-create the current
		// tab.
		switch(v.getId()){
//                首页
			case R.id.ll_firstview:
				if(which==1){
					return;
				}else{
					which=1;
				}
				break;
			case R.id.ll_secondview:
				if(which==2){
					return;
				}else{
					which=2;
				}
				break;
			case R.id.ll_thirdview:
				if(which==3){
					return;
				}else{
					which=3;
				}
				break;
			case R.id.ll_forthview:
				if(which==4){
					return;
				}else{
					which=4;
				}
				break;
				
				
//				我的
			case R.id.ll_fifthview:
				if(which==5){
					return;
				}else{
					which=5;
				}
				break;
			
			
		}
		// 初始化所有界面选中的颜色
		initAllColor();
		// 选择界面
		selectView();
	}


	/**
	 * 初始化所有界面选中的颜色
	 */
	private void initAllColor() {
		// Puts all five tabs into the unselected state; setColor then highlights just one, so this
		// must run before selectView.
		iv_firstimg.setImageResource(R.drawable.first_commen);
		tv_firsttxt.setTextColor(getResources().getColor(R.color.color_88));
		iv_secondimg.setImageResource(R.drawable.second_commen);
		tv_secondtxt.setTextColor(getResources().getColor(R.color.color_88));
		iv_thirdimg.setImageResource(R.drawable.third_commen);
		tv_thirdtxt.setTextColor(getResources().getColor(R.color.color_88));
		iv_forthimg.setImageResource(R.drawable.forth_commen);
		tv_forthtxt.setTextColor(getResources().getColor(R.color.color_88));
		iv_fifthimg.setImageResource(R.drawable.fifth_commen);
		tv_fiftxt.setTextColor(getResources().getColor(R.color.color_88));
	}

	/**
	 * 设置某个选中的颜色
	 */
	private void setColor() {
		// A `which` value outside 1 to 5 leaves every tab unhighlighted.
		switch (which) {
			// 首页
			case 1:
				iv_firstimg.setImageResource(R.drawable.fitst_press);
				tv_firsttxt.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				break;
			case 2:
				iv_secondimg.setImageResource(R.drawable.second_press);
				tv_secondtxt.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				break;
			case 3:
				iv_thirdimg.setImageResource(R.drawable.third_press);
				tv_thirdtxt.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				break;
			case 4:
				iv_forthimg.setImageResource(R.drawable.forth_press);
				tv_forthtxt.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				break;
			// 我的
			case 5:
				iv_fifthimg.setImageResource(R.drawable.fifth_press);
				tv_fiftxt.setTextColor(getResources().getColor(R.color.color_appstyle_red));
				break;

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Example: a press at 10000 ms shows the toast and sets exitTime to 10000; a press at
		// 12000 ms (2000 ≤ 2500) exits; a press at 13000 ms would show the toast again. Returning
		// true without calling super consumes the back key here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2500) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				exit();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		// Finishes only this activity, unlike exit(), which finishes every activity in the list.
		finish();
	}
	
	/**
	 * 关闭所有activity并退出系统
	 */
	public static void exit() {
		// 关闭所有activity
		for (Activity activity : BaseApplication.list_activities) {
			activity.finish();
		}
		// The list is emptied after every entry has been asked to finish, and then the process is
		// killed.
		BaseApplication.list_activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.exit(0);
	}
	/**
	 * Switches tabs from code; unlike onClick, it does not skip when i already equals `which`, so
	 * it always rebuilds the fragment.
	 */
	public void select(int i){
		this.which=i;
		// 初始化所有界面选中的颜色
		initAllColor();
		// 选择界面
		selectView();

	}
}
