/*
 * Binds a grid of local images. Each cell shows a thumbnail and a check-state icon. Thumbnails
 * load through a per-adapter BitmapCache, and its callback drops any bitmap that no longer matches
 * the cell's tag, because grid cells are reused. Tapping the check icon flips the item's
 * isSelected flag and asks the hosting ShowNativeImageActivity, through add() and jian(), to
 * accept or count the change. getAllCheckedPath later reads those same flags.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ShowNativeImageActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.ImageItem;
import cn.melvirio.simpleshopping.utils.BitmapCache;

import java.util.List;

public class SelectImageAdapter1 extends MyBaseAdapter<ImageItem> {
	private ShowNativeImageActivity activity;
	public SelectImageAdapter1(Context ctx, List<ImageItem> datas) {
		super(ctx, datas);
		// The context must be a ShowNativeImageActivity, or this cast throws ClassCastException;
		// the selection count lives in that activity.
		activity = (ShowNativeImageActivity) ctx;
	}
	
	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.griditem_imgselectstate, null);
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon=(ImageView) convertView.findViewById(R.id.iv_img);
		vh.heart=(ImageView) convertView.findViewById(R.id.iv_ischeck);
	}

	final String TAG = getClass().getSimpleName();
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The tag was set to the item's thumbnail path when the cell was bound, so a
				// mismatch means the cell now belongs to another item and the bitmap is discarded.
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
	
	BitmapCache cache=new BitmapCache();
	@Override
	public void initItemData(final ViewHolder vh, final int position) {
		final ImageItem imageBean = datas.get(position);
		vh.icon.setTag(imageBean.thumbnailPath);
		cache.displayBmp(vh.icon, imageBean.thumbnailPath,
				imageBean.imagePath, callback);
		System.out.println("设置第"+position+"张图片：："+imageBean.thumbnailPath);
		if (imageBean.isSelected) {
			vh.heart.setImageResource(R.drawable.img_checked);
		} else {
			vh.heart.setImageResource(R.drawable.img_nocheck);
		}
		vh.heart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped before anything else. If add() refuses the new selection,
				// the flag is set back to false and the icon stays unchecked, so a selected flag
				// only stays true once add() has returned true.
				datas.get(position).isSelected = !datas.get(position).isSelected;
				if (datas.get(position).isSelected) {
					if(activity.add()){
						vh.heart.setImageResource(R.drawable.img_checked);
					}else{
						datas.get(position).isSelected=false;
					}

				} else {
					vh.heart.setImageResource(R.drawable.img_nocheck);
					// Deselecting always updates the icon and calls jian(), with no check on the
					// activity's side.
					activity.jian();
				}
			}
		});
		
	}

	/**
	 * 根据指定位置获取图片的缩略图路径
	 */
	public String getImagePath(int position) {
		return datas.get(position).thumbnailPath;
	}
	
	/**
	 * 获取所有勾选的图片的缩略图路径，以#分隔
	 */
	public String getAllCheckedPath() {
		// Example: with items A (selected), B and C (selected) the result is "A#C"; with nothing
		// selected it is the empty string, since "#" is only added before the second and later
		// paths.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < datas.size(); i++) {
			ImageItem imageBean = datas.get(i);
			if (imageBean.isSelected) {
				if (sb.length() != 0) {
					sb.append("#");
				}
				sb.append(imageBean.thumbnailPath);
			}
		}
		return sb.toString();
	}
}
