/*
 * Info logging under one tag, silent unless AppConstant.ISDEBUG is set.
 */
package cn.melvirio.simpleshopping.utils;

import android.util.Log;

public class L {
	private static final String TAG = "simpleshopping";

	public static void i(String msg) {
		if (AppConstant.ISDEBUG) {
			Log.i(TAG, msg);
		}
	}
}
