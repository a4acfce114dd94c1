/*
 * Pages through local images, answering the ImageAdapter base's page count and per-page URL from
 * its own list, since the base gets null.
 */
package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;

import cn.melvirio.simpleshopping.bean.ImageItem;

import java.util.List;

/**
 * 看相册中的本地图片：每页一张原图
 */
public class ImagePageAdapter2 extends ImageAdapter {
	private List<ImageItem> items;

	public ImagePageAdapter2(Context ctx, List<ImageItem> items) {
		super(ctx, null);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	protected String url(int position) {
		return "file://" + items.get(position).imagePath;
	}
}
