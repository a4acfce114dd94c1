/*
 * Grid for picking local images: each cell shows a thumbnail loaded through BitmapCache and a
 * check icon that toggles the ImageItem's isSelected flag. The hosting context must be a
 * NativeImageActivity; its add() decides whether a check is accepted, and jian() is called on
 * every uncheck. getAllCheckedPath then joins the chosen paths with '#' for the caller.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.NativeImageActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.ImageItem;
import cn.melvirio.simpleshopping.utils.BitmapCache;

import java.util.List;

public class SelectImageAdapter extends MyBaseAdapter<ImageItem>{
	final String TAG = getClass().getSimpleName();
	BitmapCache cache;
	/**
	 * Bitmaps can arrive after the cell has been recycled for another item. The view's tag holds
	 * the path it currently wants, so a bitmap is set only when params[0] matches that tag;
	 * otherwise it is logged and dropped.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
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
	private NativeImageActivity activity;

	public SelectImageAdapter(Context ctx, List<ImageItem> datas) {
		super(ctx, datas);
		cache = new BitmapCache();
		// The cast throws ClassCastException if the adapter is built with any other context.
		activity = (NativeImageActivity) ctx;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_img);
		vh.heart = (ImageView) convertView.findViewById(R.id.iv_ischeck);
		
	}

	@Override
	public void initItemData(final ViewHolder vh, final int position) {

		final ImageItem imageBean = datas.get(position);

		// The tag must be set before displayBmp so the callback can compare it with the path that
		// loaded.
		vh.icon.setTag(imageBean.thumbnailPath);
		cache.displayBmp(vh.icon, imageBean.thumbnailPath,
				imageBean.imagePath, callback);

		if (imageBean.isSelected) {
			vh.heart.setImageResource(R.drawable.img_checked);
		}else {
			vh.heart.setImageResource(R.drawable.img_nocheck);
		}

		vh.heart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag first, then asks the activity; if add() returns false the flag is
				// set back and the icon stays unchecked.
				datas.get(position).isSelected = !datas.get(position).isSelected;

				if (datas.get(position).isSelected) {
					if (activity.add()) {
						vh.heart.setImageResource(R.drawable.img_checked);
					}else {
						datas.get(position).isSelected = false;
					}
					

				} else {
					vh.heart.setImageResource(R.drawable.img_nocheck);
					// Unchecking always succeeds: it shows the unchecked icon and calls jian().
					activity.jian();
				}
			}
		});

	}
	/**
	 * Returns the thumbnail path only, even when the item also has a full image path.
	 */
	public String getImagePath(int position) {
		return datas.get(position).thumbnailPath;
	}
	//获取所有选中图片的路径
	public String getAllCheckedPath()
    {
        // Puts '#' between selected paths: selected items with paths a and b give "a#b". The
        // thumbnail path is preferred, and the full image path is used only when the thumbnail is
        // empty.
        StringBuilder sb = new StringBuilder();
        //遍历选中的图片，以#拼接路径
        for (int i = 0;i <  datas.size();i++) {
            ImageItem imageBean = datas.get(i);
            if (imageBean.isSelected) {
            	
            	// A selected item with both paths empty appends nothing after its '#', and the
            	// endsWith check then stops a second '#'. A trailing '#' can remain if the last
            	// selected item had no path.
            	if (sb.length()!=0 && !sb.toString().endsWith("#")) {
            		sb.append("#");
				}
            	
            	System.out.println("imageBean.thumbnailPath::"+imageBean.thumbnailPath);
            	System.out.println("imageBean.imagePath::"+imageBean.imagePath);
            	if (!TextUtils.isEmpty(imageBean.thumbnailPath)) {
            		
            		sb.append(imageBean.thumbnailPath);
            		
				}else if (!TextUtils.isEmpty(imageBean.imagePath)) {
					sb.append(imageBean.imagePath);
				}
            }
        }
        
        // An empty string means no image was selected.
        return sb.toString();
    }

	@Override
	public View getItemView() {
		
		// Each cell is inflated from griditem_imgselectstate, which holds the iv_img and
		// iv_ischeck views looked up above.
		return View.inflate(ctx, R.layout.griditem_imgselectstate, null);
	}

	
}
