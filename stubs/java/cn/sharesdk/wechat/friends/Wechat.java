// Stand-in for the ShareSDK WeChat platform (share service can't be reached here): its name and share parameters only.
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

public class Wechat {
	public static final String NAME = "Wechat";

	/**
	 * Values are only stored and nothing reads them, while ShareSDK's ShareParams carry them into
	 * the share.
	 */
	public static class ShareParams {
		private int shareType;
		private String titleUrl, url, address, title, text, imageUrl;
		private Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
