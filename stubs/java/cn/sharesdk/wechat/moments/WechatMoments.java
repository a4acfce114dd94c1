// Stand-in for the ShareSDK WeChat Moments platform (share service can't be reached here): its name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
