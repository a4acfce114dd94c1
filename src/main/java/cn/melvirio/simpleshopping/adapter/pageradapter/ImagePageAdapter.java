package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.bean.ImageBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看大图：每页一张图片，imgPath可以是网络地址，也可以是本地文件路径
 */
public class ImagePageAdapter extends PagerAdapter {
	private Context ctx;
	private List<ImageBean> imgs;

	public ImagePageAdapter(Context ctx, List<ImageBean> imgs) {
		this.ctx = ctx;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = imgs.get(position).imgPath;
		// 本地路径要加file://，UIL才能加载
		if (path != null && !path.contains("://")) {
			path = "file://" + path;
		}
		ImageLoader.getInstance().displayImage(path, iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
