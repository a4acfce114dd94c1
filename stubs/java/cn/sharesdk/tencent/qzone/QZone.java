// Stand-in for the ShareSDK QZone platform (share service can't be reached here): its name only.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
