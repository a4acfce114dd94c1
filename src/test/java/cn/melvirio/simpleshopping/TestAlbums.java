/*
 * MediaStore content provider that feeds the app five fixed pictures in two folders. install()
 * writes the PNG files when they are missing, registers the provider under the MediaStore
 * authority and makes AlbumHelper scan it again. query() builds one row per picture from the
 * requested columns; the write methods do nothing.
 */
package cn.melvirio.simpleshopping;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.melvirio.simpleshopping.utils.AlbumHelper;

/**
 * The phone's albums, as test input: a MediaStore provider holding two folders of pictures (Camera with three,
 * Screenshots with two), written once as real PNG files under target/test-albums.
 */
public class TestAlbums extends ContentProvider {
	/**
	 * Each entry is a folder and a file stem. An entry's index is what path(i) takes, and its _ID
	 * is the index plus one.
	 */
	private static final String[][] PICTURES = { { "Camera", "a" }, { "Camera", "b" }, { "Camera", "c" },
			{ "Screenshots", "d" }, { "Screenshots", "e" } };

	/** Registers the provider for this test and has the app read it; the files stay for the whole run. */
	public static void install() throws Exception {
		for (String[] p : PICTURES) {
			File f = file(p);
			// Files are written only when they are missing, so later tests and runs reuse them.
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
				img.setRGB(0, 0, 0xE0002C);
				ImageIO.write(img, "png", f);
			}
		}
		// Under MediaStore.AUTHORITY, every MediaStore query the app makes reaches this provider's
		// query().
		Robolectric.setupContentProvider(TestAlbums.class, MediaStore.AUTHORITY);
		// the app scans the albums once a run and an earlier test may have ticked its pictures: scan afresh
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
	}

	public static String path(int i) {
		return file(PICTURES[i]).getAbsolutePath();
	}

	private static File file(String[] p) {
		return new File("target/test-albums/" + p[0] + "/" + p[1] + ".png").getAbsoluteFile();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Thumbnail queries get an empty cursor with the requested columns, so the app finds no
		// thumbnails.
		if (uri.getPath().contains("thumbnails")) {
			return cursor;
		}
		for (int i = 0; i < PICTURES.length; i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String col = projection[c];
				// Selection and order are ignored. For index 3: _ID "4", DATA the absolute path of
				// Screenshots/d.png, BUCKET_ID "screenshots", and any other column, such as the
				// bucket's display name, "Screenshots".
				row[c] = MediaStore.Images.Media._ID.equals(col) ? String.valueOf(i + 1)
						: MediaStore.Images.Media.DATA.equals(col) ? path(i)
						: MediaStore.Images.Media.BUCKET_ID.equals(col) ? PICTURES[i][0].toLowerCase()
						: PICTURES[i][0];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
