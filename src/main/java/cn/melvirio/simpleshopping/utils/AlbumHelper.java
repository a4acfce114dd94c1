/*
 * Reads the device's external image store through a ContentResolver and groups the images into
 * buckets by folder id, giving each image a thumbnail path. The shared instance from getHelper
 * must have init called with a context before getImagesBucketList, because the resolver stays null
 * until then. The built list is kept and handed back on later calls unless a refresh is asked for.
 */
package cn.melvirio.simpleshopping.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import cn.melvirio.simpleshopping.bean.ImageBucket;
import cn.melvirio.simpleshopping.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册，按文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later calls change nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 相册列表
	 * @param refresh 为false且已读取过时直接返回上次结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildImagesBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildImagesBucketList() {
		// 缩略图：image_id -> 路径
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		// The first pass maps each image id to its thumbnail file, so the second pass can look
		// thumbnails up by id.
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}

		// Insertion order keeps the folders in the order their first image appears in the media
		// query.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID,
				Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME }, null,
				null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String path = cur.getString(1);
				String bucketId = cur.getString(2);
				String bucketName = cur.getString(3);
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				String thumb = thumbnails.get(id);
				// An image with no thumbnail entry, or an empty one, falls back to its full image
				// path.
				item.thumbnailPath = TextUtils.isEmpty(thumb) ? path : thumb;
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
