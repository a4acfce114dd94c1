/*
 * Reports whether an active network exists and is connected; a missing ConnectivityManager or no
 * active network counts as offline.
 */
package cn.melvirio.simpleshopping.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkControl {
	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean getNetworkState(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
