/*
 * Turns bytes into Base64 text on one line, without line breaks.
 */
package cn.melvirio.simpleshopping.utils;

import android.util.Base64;

public class Base64Helper {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
