// Stand-in for the JPush push service, which can't be reached here: every call does nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	/**
	 * Alias and tags are dropped; JPush registers them for targeted pushes.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}
}
