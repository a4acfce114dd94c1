// Stand-in for the ShareSDK QQ platform (share service can't be reached here): its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
