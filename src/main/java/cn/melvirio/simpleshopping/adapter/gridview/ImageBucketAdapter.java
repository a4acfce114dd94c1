/*
 * Fills a grid with albums: each cell shows the album name, its count and a cover taken from the
 * first image's thumbnail. The cover is loaded through BitmapCache, which reports back through
 * callback. Because cells are recycled, each ImageView's tag records which thumbnail path the cell
 * currently expects, and the callback draws a bitmap only when the path it gets back still matches
 * that tag.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.ImageBucket;
import cn.melvirio.simpleshopping.bean.ImageItem;
import cn.melvirio.simpleshopping.utils.BitmapCache;

import java.util.List;

/**
 * 相册列表：每格显示相册封面（第一张图的缩略图）、相册名和图片数
 */
public class ImageBucketAdapter extends MyBaseAdapter<ImageBucket> {
	BitmapCache cache;
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// The callback treats params[0] as the path that was loaded. A null view or bitmap is
			// ignored.
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				Object tag = imageView.getTag();
				// 格子可能已被复用给别的相册，只显示仍对应的封面
				if (url == null ? tag == null : url.equals(tag)) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public ImageBucketAdapter(Activity activity, List<ImageBucket> datas) {
		super(activity, datas);
		cache = new BitmapCache();
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.griditem_imagebucket, null);
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_bucketcover);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_bucketname);
		vh.description = (TextView) convertView.findViewById(R.id.tv_bucketcount);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		ImageBucket bucket = datas.get(position);
		vh.dateTitle.setText(bucket.bucketName);
		// The shown number is bucket.count, not the size of imageList, so the two can differ.
		vh.description.setText(bucket.count + "张");
		// The bitmap is cleared first, so a recycled cell does not show the previous album's cover
		// while the new one loads or when there is none.
		vh.icon.setImageBitmap(null);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem cover = bucket.imageList.get(0);
			vh.icon.setTag(cover.thumbnailPath);
			cache.displayBmp(vh.icon, cover.thumbnailPath, cover.imagePath, callback);
		} else {
			// The tag is set to "" so a late load meant for this cell's old album no longer
			// matches. For example, a cell tagged with A's thumbnail path is reused for an empty
			// album B; when A's bitmap arrives, its path does not equal "" and it is dropped.
			vh.icon.setTag("");
		}
	}
}
