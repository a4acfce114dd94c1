package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.activity.BaseActivity;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.bean.Ad;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播广告：每页一张广告图，点击进入广告对应的商品详情
 */
public class AdAdapter extends PagerAdapter {
	private Context ctx;
	private List<Ad> ads;

	public AdAdapter(Context ctx, List<Ad> ads) {
		this.ctx = ctx;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads == null ? 0 : ads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Ad ad = ads.get(position);
		ImageView iv = new ImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(ad.img_url, iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) ctx).startNextActivity(new Intent(ctx,
						CommonGoodsDetailActivity.class).putExtra("id", ad.link_url));
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
