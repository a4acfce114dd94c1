/*
 * Turns a list of Ad into pager pages by reusing ImageAdapter: it overrides getCount and url to
 * read from ads, and instantiateItem takes the parent's ImageView, then switches it to center-crop
 * and adds a click that opens CommonGoodsDetailActivity. The ad's link_url is passed to that
 * screen as the "id" extra.
 */
package cn.melvirio.simpleshopping.adapter.pageradapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.activity.BaseActivity;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.bean.Ad;

import java.util.List;

/**
 * 轮播广告：每页一张广告图，点击进入广告对应的商品详情
 */
public class AdAdapter extends ImageAdapter {
	private List<Ad> ads;

	public AdAdapter(Context ctx, List<Ad> ads) {
		// Null is passed as the parent's url list because getCount and url are both overridden, so
		// that list is never read.
		super(ctx, null);
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads == null ? 0 : ads.size();
	}

	@Override
	protected String url(int position) {
		return ads.get(position).img_url;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The ad is captured for this page so the click later opens the ad shown on that page.
		final Ad ad = ads.get(position);
		ImageView iv = (ImageView) super.instantiateItem(container, position);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) ctx).startNextActivity(new Intent(ctx,
						CommonGoodsDetailActivity.class).putExtra("id", ad.link_url));
			}
		});
		return iv;
	}
}
