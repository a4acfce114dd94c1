// Stand-in for a ShareSDK platform (share service can't be reached here): share() reports the failure to the listener's onError.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This always calls onError at once. ShareSDK actually shares and can report onComplete or
	 * onCancel.
	 */
	public void share(Wechat.ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new Throwable(
					"No share platform is reachable here (" + name + ")"));
		}
	}
}
