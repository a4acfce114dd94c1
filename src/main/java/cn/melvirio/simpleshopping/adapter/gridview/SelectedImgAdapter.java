/*
 * Backs a grid of up to nine picked images, followed by a plus tile while there is room. Picked
 * images load through a BitmapCache, and tapping one opens ShowImageActivity with its full path.
 * The plus tile opens TestPicActivity and passes how many more images may be picked. getImgPath
 * returns the full paths in grid order.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ShowImageActivity;
import cn.melvirio.simpleshopping.activity.TestPicActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.ImageBean;
import cn.melvirio.simpleshopping.utils.BitmapCache;
import cn.melvirio.simpleshopping.weight.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectedImgAdapter extends MyBaseAdapter<ImageBean> {

	public SelectedImgAdapter(Context ctx, List<ImageBean> datas) {
		super(ctx, datas);
	}
	
	@Override
	public int getCount() {
		// Example: null or empty data gives 1 cell, the plus tile alone. 3 images give 4 cells,
		// the last being the plus tile. 9 or more images give exactly 9 cells, so no plus tile
		// appears and images past the ninth are not shown.
		int count = 1;
		if (null != datas && datas.size() != 0) {
			count = datas.size() < 9 ? datas.size() + 1 : 9;
		}
		return count;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		MyImageView iv = new MyImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView;
	}
	BitmapCache.ImageCallback callback=new BitmapCache.ImageCallback() {
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// The view's tag is cast to ViewHolder, and the bitmap is applied only when the first
			// param equals that holder's imgurl, so a reused cell rebound to another image ignores
			// a late result.
			if(imageView!=null&&bitmap!=null){
				String url=(String) params[0];
				ViewHolder vh=(ViewHolder) imageView.getTag();
				if(url!=null&&url.equals(vh.imgurl)){
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	BitmapCache cache=new BitmapCache();
	@Override
	public void initItemData(ViewHolder vh, final int position) {
		// Resetting to the placeholder first keeps a reused cell from showing its previous image
		// while the new one loads.
		vh.icon.setImageResource(R.drawable.selectimg);
		System.out.println("集合长度：："+(null == datas ? 0 : datas.size()));
		System.out.println("position：："+position);
		if (null != datas && position <= datas.size() - 1) {
			System.out.println("设置图片");
			ImageBean imageBean = datas.get(position);
			// imgurl holds the full path, which is what the callback compares against.
			vh.imgurl = imageBean.imgPath;
			cache.displayBmp(vh.icon, imageBean.thumbnailPath, imageBean.imgPath, callback);
			vh.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctx.startActivity(new Intent(ctx, ShowImageActivity.class)
							.putExtra("path", datas.get(position).imgPath));
				}
			});
		} else {
			System.out.println("加号图片");
			vh.icon.setImageResource(R.drawable.selectimg);
			if(position==9){
				vh.icon.setVisibility(View.GONE);
			}else{
				vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// num is the number of slots left, e.g. 9 - 3 = 6 when three images are
						// already held.
						ctx.startActivity(new Intent(ctx,TestPicActivity.class).putExtra("num", 9-(null == datas ? 0 : datas.size())));
					}
				});
			}
		}
	}
	public List<String> getImgPath(){
		List<String> imgP=new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			imgP.add(datas.get(i).imgPath);
		}
		return imgP;
	}
	

}
