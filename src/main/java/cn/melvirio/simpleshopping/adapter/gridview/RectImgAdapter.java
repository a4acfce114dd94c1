/*
 * Grid of image URLs in which each cell is a center-cropped MyImageView loaded through
 * ImageLoader. Tapping a cell opens ShowFriendImageActivity with the full URL array and the tapped
 * index, so the viewer can start at that image.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.activity.ShowFriendImageActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.weight.MyImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RectImgAdapter extends MyBaseAdapter<String> {
	public RectImgAdapter(Context ctx, List<String> datas) {
		super(ctx, datas);
	}

	@Override
	public int getCount() {
		// A null list yields zero cells instead of throwing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		// The cell view is the image itself, so no child lookup is needed.
		vh.icon = (ImageView) convertView;

	}

	@Override
	public void initItemData(ViewHolder vh, final int position) {

		ImageLoader.getInstance().displayImage(datas.get(position),vh.icon);
		
		vh.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ctx, ShowFriendImageActivity.class);
				// Sends every URL as a String array plus the index: tapping the third of five
				// cells sends pos 2.
				intent.putExtra("imgs", datas.toArray(new String[0]));
				intent.putExtra("pos", position);
				ctx.startActivity(intent);
			}

		});
	}

	@Override
	public View getItemView() {
		MyImageView iv = new MyImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP );
		return iv;
	}
}
