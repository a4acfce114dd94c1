/*
 * Splash screen that waits three seconds on a background thread and then, on the UI thread,
 * chooses the next screen. On first launch it goes to the welcome pages. Otherwise it goes to the
 * main screen if a phone number is stored, or to login if not. The typs and msgID extras are
 * forwarded to the main screen, and the JPush interface is told about resume and pause.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.utils.ThreadUtils;
import cn.jpush.android.api.JPushInterface;

public class SpalishActivity extends BaseActivity {
	private String first;
	private String typs;
	private String msgID;
	/**
	 * Cleared in onDestroy and checked after the sleep, so a splash closed during the wait does
	 * not start another screen.
	 */
	private boolean alive = true;
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_spalish);
		final SharedPreferences sp = getSharedPreferences("hahahaha",
				Context.MODE_PRIVATE);
		// Empty when the marker has never been written, which is how a first launch is detected.
		first = sp.getString("first", "");
		Intent intent = getIntent();
		typs = intent.getStringExtra("typs");
		msgID = intent.getStringExtra("msgID");
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(3000);
				if (alive) {
					ThreadUtils.runUIThread(new Runnable() {

						@Override
						public void run() {
							if (TextUtils.isEmpty(first)) {
								// Writes the marker with commit, which saves it synchronously, so
								// the next launch skips the welcome pages.
								sp.edit().putString("first", "111").commit();
								startNextActivity(WelcomeActivity.class);
							} else {
								String phone = PreferenceHelper.readString(ctx,
										SettingBase.class.getName(),
										"user_phone");
								PreferenceHelper.readString(ctx,
										SettingBase.class.getName(),
										"user_pwd");
								if (!TextUtils.isEmpty(phone)) {
									// Passes the incoming typs and msgID through, so the main
									// screen receives whatever the launching intent carried.
									startNextActivity(new Intent(ctx, MainActivity.class).putExtra("typs", typs).putExtra("msgID", msgID));
								} else {
									startNextActivity(LoginActivity.class);
								}
							}
							// Finishing here keeps the splash out of the back stack whichever
							// screen was started.
							finish();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		alive = false;
		super.onDestroy();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
