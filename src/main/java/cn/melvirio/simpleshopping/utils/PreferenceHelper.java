/*
 * Reads and writes strings and booleans in named private SharedPreferences files, opening the file
 * by name on each call. Missing keys give an empty string or false unless a default is passed.
 */
package cn.melvirio.simpleshopping.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static SharedPreferences getSp(Context ctx, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String readString(Context ctx, String file, String key) {
		return readString(ctx, file, key, "");
	}

	public static String readString(Context ctx, String file, String key,
			String defValue) {
		return getSp(ctx, file).getString(key, defValue);
	}

	public static boolean readBoolean(Context ctx, String file, String key) {
		return readBoolean(ctx, file, key, false);
	}

	public static boolean readBoolean(Context ctx, String file, String key,
			boolean defValue) {
		return getSp(ctx, file).getBoolean(key, defValue);
	}

	public static void write(Context ctx, String file, String key, String value) {
		// commit writes synchronously, blocking the caller until the value is stored.
		getSp(ctx, file).edit().putString(key, value).commit();
	}

	public static void write(Context ctx, String file, String key, boolean value) {
		getSp(ctx, file).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取SettingBase文件中的值，没有时返回""
	 */
	public static String getPreference(Context ctx, String key) {
		// The file name is SettingBase's fully qualified class name, the same file MyUtils.isLogin
		// reads.
		return readString(ctx, SettingBase.class.getName(), key);
	}
}
