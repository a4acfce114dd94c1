/*
 * Tests evaluating a received order's goods with stars, text and pictures picked through the album
 * screens, then checks the comment the server stores. The first test goes from the order list to
 * the evaluation screen, the album bucket list and the photo grid, and back. Along the way it
 * checks the picked count and the picture grid as photos are added and removed. The second test
 * hands a 1200 × 1200 PNG straight to the evaluation screen and checks that the image stored on
 * the server was scaled to half width.
 */
package cn.melvirio.simpleshopping.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.TestAlbums;
import cn.melvirio.simpleshopping.activity.CommodityEvaluationActivity;
import cn.melvirio.simpleshopping.activity.SelectPicActivity;
import cn.melvirio.simpleshopping.activity.ShowNativeImageActivity;
import cn.melvirio.simpleshopping.activity.ShowSelectImageActivity;

public class EvaluateTest extends AreaBase {

	@Test
	public void evaluateWithStarsTextAndPicturesFromTheAlbums() throws Exception {
		// Installs the album contents that the bucket list below reads, whose first bucket is
		// Camera.
		TestAlbums.install();
		Activity orders = meShortcut(R.id.ll_stay_evaluated);
		// order 16, received: goods 15 ×2 and goods 16
		row(OrdersTest.tab(orders, 4).getRefreshableView(), 6, 1).findViewById(R.id.btn_order).performClick();
		CommodityEvaluationActivity evaluate = next(CommodityEvaluationActivity.class);
		click(evaluate, R.id.img_star4);
		GridView pictures = (GridView) evaluate.findViewById(R.id.gridview_selectpic);
		// The picture grid starts with a single cell, and clicking it opens the album picker.
		row(pictures, 1, 0).performClick();

		Activity albums = next(SelectPicActivity.class);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		assertEquals("Camera", text(row(buckets, 2, 0), R.id.tv_bucketname));
		buckets.performItemClick(row(buckets, 2, 0), 0, 0);
		ShowNativeImageActivity camera = next(ShowNativeImageActivity.class);
		GridView shots = (GridView) camera.findViewById(R.id.gv_msglist);
		// Ticks three shots, and the finish label counts the picked shots out of at most 5.
		for (int i = 0; i < 3; i++) {
			row(shots, 3, i).findViewById(R.id.iv_ischeck).performClick();
		}
		assertEquals("确定3/5", text(camera, R.id.tv_finish));
		// an untick frees its slot
		row(shots, 3, 2).findViewById(R.id.iv_ischeck).performClick();
		assertEquals("确定2/5", text(camera, R.id.tv_finish));
		// Ticking the third shot again brings the count back to three before finishing.
		row(shots, 3, 2).findViewById(R.id.iv_ischeck).performClick();
		click(camera, R.id.tv_finish);
		settle();
		// Three photos plus the cell that was there first give four grid cells.
		assertEquals(4, pictures.getAdapter().getCount());

		// Cell 1 opens the preview of the photo whose path TestAlbums.path(1) gives.
		row(pictures, 4, 1).performClick();
		ShowSelectImageActivity shown = next(ShowSelectImageActivity.class);
		assertEquals(TestAlbums.path(1), shown.getIntent().getStringExtra("path"));
		click(shown, R.id.iv_delete);
		settle();
		// Deleting in the preview removes that photo, leaving three cells, of which two are
		// photos, matching the two images sent.
		assertEquals(3, pictures.getAdapter().getCount());

		type(evaluate, R.id.et_Content, "壳子手感好，充电也快");
		click(evaluate, R.id.tv_publish);
		waitForToast("评价成功");
		waitFinishing(evaluate);
		JSONArray comments = server.store.list("comments");
		JSONObject comment = comments.getJSONObject(comments.length() - 1);
		// The comment is stored for goods 15, the first goods of order 16, with the four stars
		// clicked above.
		assertEquals("15", comment.getString("goods_id"));
		assertEquals("4", comment.getString("score"));
		assertEquals("壳子手感好，充电也快", comment.getString("contents"));
		assertEquals(2, comment.getJSONArray("images").length());
		// The same text is also written onto that goods line of order 16.
		assertEquals("壳子手感好，充电也快", order("16").getJSONArray("goods").getJSONObject(0).getString("contents"));
	}

	@Test
	public void aLargeSquarePhotoIsScaledDownBeforeItIsSent() throws Exception {
		// The parent directory is made first so that ImageIO.write has a place to write the file.
		File photo = new File("target/test-albums/square.png").getAbsoluteFile();
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
		Activity orders = meShortcut(R.id.ll_stay_evaluated);
		row(OrdersTest.tab(orders, 4).getRefreshableView(), 6, 1).findViewById(R.id.btn_order).performClick();
		CommodityEvaluationActivity evaluate = next(CommodityEvaluationActivity.class);
		// as the album screens hand over a picked photo
		evaluate.addImage(photo.getPath());
		type(evaluate, R.id.et_Content, "方的照片");
		click(evaluate, R.id.tv_publish);
		waitForToast("评价成功");
		JSONArray comments = server.store.list("comments");
		String sent = comments.getJSONObject(comments.length() - 1).getJSONArray("images").getString(0);
		// Stored image names are "files/" followed by a key into the server's file store, so the
		// prefix is cut off to read the bytes.
		byte[] jpeg = server.store.files.get(sent.substring("files/".length()));
		// A photo 1200 pixels wide comes back 600 wide.
		assertEquals(600, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
	}
}
