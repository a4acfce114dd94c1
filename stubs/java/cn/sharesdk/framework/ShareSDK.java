// Stand-in for the ShareSDK share service, which can't be reached here: platforms only report that sharing is unavailable.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Initialises nothing, unlike ShareSDK's initSDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
