/*
 * Runs a task either on a new thread created for each call, or by posting it to BaseApplication's
 * handler.
 */
package cn.melvirio.simpleshopping.utils;

import android.os.Handler;

import cn.melvirio.simpleshopping.application.BaseApplication;

public class ThreadUtils {
	/**
	 * This is read once, when the class loads, so BaseApplication.handler must already be set
	 * before ThreadUtils is first used.
	 */
	private static Handler handler = BaseApplication.handler;

	/**
	 * 子线程操作
	 * @param run
	 */
	public static void runInThread(Runnable run) {
		new Thread(run).start();
	}
	
	/**
	 * 主线程操作
	 * @param run
	 */
	public static void runUIThread(Runnable run) {
		handler.post(run);
	}
}
