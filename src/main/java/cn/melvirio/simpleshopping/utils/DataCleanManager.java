/*
 * Empties the app's internal cache directory depth first, keeping the cache directory itself.
 */
package cn.melvirio.simpleshopping.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context ctx) {
		deleteFilesIn(ctx.getCacheDir());
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Contents go first, since a non-empty directory is not removed.
				deleteFilesIn(f);
			}
			f.delete();
		}
	}
}
