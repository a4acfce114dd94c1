/*
 * Pages through images by URL, creating a new ImageView for every page in instantiateItem and
 * handing the address from url(position) to Universal Image Loader. Subclasses change the source
 * by overriding url and getCount together. The adapter caches no views, so a page destroyed by the
 * pager is rebuilt and its image requested again when it comes back into range.
 */
package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品图片：每页一张网络图片
 */
public class ImageAdapter extends PagerAdapter {
	protected Context ctx;
	private List<String> urls;

	public ImageAdapter(Context ctx, List<String> urls) {
		this.ctx = ctx;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, which is what lets subclasses pass null here.
		return urls == null ? 0 : urls.size();
	}

	/**
	 * 第position页图片的地址
	 */
	protected String url(int position) {
		return urls.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// ImageLoader must already be initialised with a configuration before the first page is
		// built.
		ImageLoader.getInstance().displayImage(url(position), iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
