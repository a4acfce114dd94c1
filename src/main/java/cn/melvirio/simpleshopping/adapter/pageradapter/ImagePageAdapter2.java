package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.bean.ImageItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看相册中的本地图片：每页一张原图
 */
public class ImagePageAdapter2 extends PagerAdapter {
	private Context ctx;
	private List<ImageItem> items;

	public ImagePageAdapter2(Context ctx, List<ImageItem> items) {
		this.ctx = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage("file://" + items.get(position).imagePath, iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
