/*
 * Base for the app's screens. onCreate stores the activity as ctx, calls initView and then
 * initData, and adds the activity to BaseApplication.list_activities; onDestroy removes it again.
 * Subclasses show or hide one shared loading dialog by sending SHOW_DIALOG or CLOSE_DIALOG to
 * loadingHandler. The navigation helpers add transition animations.
 */
package cn.melvirio.simpleshopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.Dialognetwork;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	public Context ctx;
	private Dialognetwork loading;

	public abstract void initView();

	public abstract void initData();

	public final int SHOW_DIALOG = 0x100;
	public final int CLOSE_DIALOG = 0x200;

	/**
	 * The dialog is created lazily on the first SHOW_DIALOG. A repeated SHOW_DIALOG while it is
	 * showing does nothing, and so does a CLOSE_DIALOG before any show.
	 */
	public Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DIALOG:
				if (loading == null) {
					loading = new Dialognetwork(BaseActivity.this);
				}
				if (loading.isShowing()) {
				} else {
					loading.show();
				}
				break;
			case CLOSE_DIALOG:
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// initView runs before initData, so data setup can use the views.
		initView();
		initData();

		BaseApplication.list_activities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.list_activities.remove(this);
	}

	/**
	 * Finishes every registered activity and empties the list, then ends the whole process.
	 */
	public static void exit() {
		for (Activity activity : BaseApplication.list_activities) {
			activity.finish();
		}
		BaseApplication.list_activities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.exit(0);
	}

	/**
	 * 后退返回
	 */
	public void setBack(View back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void startNextActivity(Class cls) {
		startActivity(new Intent(ctx, cls));
		overridePendingTransition(R.anim.next_in, R.anim.station);
	}

	public void startNextActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.next_in, R.anim.station);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the back transition after the default back handling.
		overridePendingTransition(R.anim.station, R.anim.pre_out);
	}
}
