/*
 * Shared helpers for the UI layer and session state. Toasts may be requested from any thread and
 * are always shown on the main thread, and the login check reads the saved user id from the
 * SettingBase preferences through the application-wide context returned by getContext.
 */
package cn.melvirio.simpleshopping.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.melvirio.simpleshopping.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class MyUtils {

	/**
	 * 吐司，任何线程都可调用（在主线程显示）
	 */
	public static void showToast(final Context ctx, final String msg) {
		// On the main thread the toast shows at once; other threads post it to a main-looper
		// handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		if (phone == null) {
			return false;
		}
		// Eleven digits, starting with 1 and then a digit from 3 to 9; spaces or a +86 prefix
		// fail.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 可获得焦点、点外部消失、背景透明、包裹内容的弹窗
	 */
	public static PopupWindow getPopWindow(View view) {
		PopupWindow popWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		return popWindow;
	}

	public static int getWindowWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 设置窗口背景透明度
	 */
	public static void setBackAlpha(Context ctx, float bgAlpha) {
		// ctx must be an Activity, or the cast throws ClassCastException.
		WindowManager.LayoutParams lp = ((Activity) ctx).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) ctx).getWindow().setAttributes(lp);
	}

	/**
	 * 抢购剩余时间
	 * @param buyTime 抢购结束时间 yyyy-MM-dd HH:mm:ss
	 * @return HH:mm:ss（小时可超过24），已结束或时间无法解析时返回""
	 */
	public static String getPanicTime(String buyTime) {
		long end;
		try {
			end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
					.parse(buyTime.trim()).getTime();
		} catch (Exception e) {
			return "";
		}
		// Whole seconds left, rounded down; e.g. 90061 seconds format as 25:01:01.
		long left = (end - System.currentTimeMillis()) / 1000;
		if (left <= 0) {
			return "";
		}
		return String.format(Locale.US, "%02d:%02d:%02d", left / 3600,
				left % 3600 / 60, left % 60);
	}

	/**
	 * 是否已登录（本地保存了用户id）
	 */
	public static boolean isLogin() {
		// An empty or absent user id both mean logged out.
		return !TextUtils.isEmpty(PreferenceHelper.readString(getContext(),
				SettingBase.class.getName(), SettingBase.USER_ID));
	}

	public static Context getContext() {
		return BaseApplication.application;
	}
}
