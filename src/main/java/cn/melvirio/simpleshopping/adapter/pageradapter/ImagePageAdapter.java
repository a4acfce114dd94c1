/*
 * Pages through ImageBean pictures whose imgPath may be either a URL or a plain local file path.
 * Only the address mapping in url differs from the parent.
 */
package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;

import cn.melvirio.simpleshopping.bean.ImageBean;

import java.util.List;

/**
 * 看大图：每页一张图片，imgPath可以是网络地址，也可以是本地文件路径
 */
public class ImagePageAdapter extends ImageAdapter {
	private List<ImageBean> imgs;

	public ImagePageAdapter(Context ctx, List<ImageBean> imgs) {
		super(ctx, null);
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	protected String url(int position) {
		String path = imgs.get(position).imgPath;
		// 本地路径要加file://，UIL才能加载
		if (path != null && !path.contains("://")) {
			path = "file://" + path;
		}
		return path;
	}
}
