/*
 * Exercises publishing a circle post. It covers picking pictures through the albums screen and the
 * per-album picker, previewing and removing a picked picture, the nine-picture limit across
 * several rounds, refusing an empty post, and shrinking a large photo before upload.
 * TestAlbums.install supplies the albums the picker reads. albums() taps the "+" cell of the send
 * screen's grid, open() taps an album and starts the picker from a marshalled intent, and tick()
 * taps a cell's check box. Results are checked in the send screen's imgs list, its grid, and the
 * server store.
 */
package cn.melvirio.simpleshopping.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.TestAlbums;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.NativeImageActivity;
import cn.melvirio.simpleshopping.activity.SendPengyouquanMsgActivity;
import cn.melvirio.simpleshopping.activity.ShowImageActivity;
import cn.melvirio.simpleshopping.activity.TestPicActivity;

public class PublishTest extends CircleTestBase {

	@Test
	public void publishAPostWithPicturesPickedFromTheAlbums() throws Exception {
		TestAlbums.install();
		MainActivity main = startLoggedIn();
		final ListView feed = openCircle(main).getRefreshableView();
		click(main, R.id.iv_sendgms);
		final SendPengyouquanMsgActivity send = (SendPengyouquanMsgActivity) next();
		GridView picked = (GridView) send.findViewById(R.id.gridview_selectpic);
		// With nothing picked, the grid holds only the "+" cell.
		assertEquals(1, picked.getChildCount());

		TestPicActivity albums = albums(send);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		assertEquals("Camera", text(buckets.getChildAt(0), R.id.tv_bucketname));
		assertEquals("3张", text(buckets.getChildAt(0), R.id.tv_bucketcount));
		assertEquals("Screenshots", text(buckets.getChildAt(1), R.id.tv_bucketname));
		NativeImageActivity picker = open(albums, 0);
		// Opening an album finishes the albums screen, so each new round must go back through
		// albums().
		assertTrue(albums.isFinishing());
		tick(picker, 0);
		tick(picker, 2);
		// The counter is the number ticked in this round over the slots still free: 2 of 9 here.
		// Later, with 8 already picked, it reads 1/1.
		assertEquals("确定2/9", picker.tv_finish.getText().toString());
		click(picker, R.id.tv_finish);
		assertTrue(picker.isFinishing());
		settle();
		// Two pictures plus the "+" cell make 3 children, and imgs keeps the tick order: cell 0,
		// then cell 2.
		assertEquals(3, picked.getChildCount());
		assertEquals(TestAlbums.path(0), send.imgs.get(0).imgPath);
		assertEquals(TestAlbums.path(2), send.imgs.get(1).imgPath);

		// Tapping a picked picture opens its preview, and deleting there leaves 1 image and 2
		// cells.
		assertTrue(picked.getChildAt(0).performClick());
		ShowImageActivity preview = (ShowImageActivity) next();
		click(preview, R.id.iv_delete);
		assertTrue(preview.isFinishing());
		settle();
		assertEquals(2, picked.getChildCount());
		assertEquals(1, send.imgs.size());

		type(send, R.id.et_sendtxt, "海边的照片");
		click(send, R.id.tv_send);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return send.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("发布成功"));
		JSONObject newest = post("25");
		assertEquals("海边的照片", newest.getString("tcontent"));
		assertEquals(1, newest.getJSONArray("images").length());
		// The server names each image "files/<key>"; stripping the prefix gives the key of the
		// uploaded bytes, which must not be empty.
		assertTrue(server.store.files.get(newest.getJSONArray("images").getString(0).substring("files/".length())).length > 0);
		// The feed updates asynchronously after publishing; the new post comes first, with its one
		// picture.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "海边的照片".equals(posts(feed).get(0).msg);
			}
		});
		assertEquals(1, posts(feed).get(0).imgList.size());
	}

	@Test
	public void thePickerStopsAtNinePicturesInAllAndAnUntickFreesASlot() throws Exception {
		TestAlbums.install();
		MainActivity main = startLoggedIn();
		openCircle(main);
		click(main, R.id.iv_sendgms);
		SendPengyouquanMsgActivity send = (SendPengyouquanMsgActivity) next();
		// The first album twice (3 + 3) plus every cell of the second album make 8 pictures, so
		// the same album's pictures are added again on a repeat round. That is one short of the
		// limit.
		for (int bucket : new int[] { 0, 0, 1 }) {
			NativeImageActivity picker = open(albums(send), bucket);
			for (int cell = 0; cell < picker.dataList.size(); cell++) {
				tick(picker, cell);
			}
			click(picker, R.id.tv_finish);
		}
		assertEquals(8, send.imgs.size());

		NativeImageActivity picker = open(albums(send), 0);
		tick(picker, 0);
		// With one slot left, a second tick is refused with a toast and the cell stays unticked.
		// Unticking frees the slot (0/1), after which a different cell can take it.
		assertEquals("确定1/1", picker.tv_finish.getText().toString());
		tick(picker, 1);
		assertTrue(ShadowToast.showedToast("最多只能选择9张图片"));
		assertFalse(picker.dataList.get(1).isSelected);
		tick(picker, 0);
		assertEquals("确定0/1", picker.tv_finish.getText().toString());
		tick(picker, 1);
		assertEquals("确定1/1", picker.tv_finish.getText().toString());

		// Back from the picker returns to the albums screen, which next() yields. In the second
		// album only the first of two ticks fits, giving 9 pictures and 9 cells: no "+" cell
		// remains once the limit is reached.
		click(picker, R.id.iv_back);
		assertTrue(picker.isFinishing());
		picker = open((TestPicActivity) next(), 1);
		tick(picker, 0);
		tick(picker, 1);
		assertEquals("确定1/1", picker.tv_finish.getText().toString());
		click(picker, R.id.tv_finish);
		settle();
		assertEquals(9, send.imgs.size());
		assertEquals(9, ((GridView) send.findViewById(R.id.gridview_selectpic)).getChildCount());
	}

	@Test
	public void anEmptyPostIsRefusedAndTheScreenStaysThenASquarePhotoIsShrunkBeforeItsUpload() throws Exception {
		MainActivity main = startLoggedIn();
		openCircle(main);
		click(main, R.id.iv_sendgms);
		SendPengyouquanMsgActivity send = (SendPengyouquanMsgActivity) next();
		// The post count is remembered to prove the empty send adds nothing on the server.
		int posts = server.store.list("posts").length();
		click(send, R.id.tv_send);
		waitForToast("请输入内容");
		settle();
		assertFalse(ShadowToast.showedToast("发布成功"));
		assertFalse(send.isFinishing());
		assertEquals(posts, server.store.list("posts").length());

		// A 1200×1200 PNG is written to disk and handed to the send screen as if picked. The new
		// post is appended at index posts in the server list, and its upload is 600 wide, half the
		// original width.
		File square = new File("target/test-albums/square.png").getAbsoluteFile();
		square.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", square);
		send.addImage(square.getPath()); // as the picker hands a picked picture on
		click(send, R.id.tv_send);
		waitFinishing(send);
		assertTrue(ShadowToast.showedToast("发布成功"));
		JSONObject newest = server.store.list("posts").getJSONObject(posts);
		byte[] upload = server.store.files.get(newest.getJSONArray("images").getString(0).substring("files/".length()));
		assertEquals(600, ImageIO.read(new ByteArrayInputStream(upload)).getWidth());
	}

	/** Taps the "+" cell of the picked pictures: the albums open. */
	private TestPicActivity albums(SendPengyouquanMsgActivity send) throws Exception {
		settle();
		GridView picked = (GridView) send.findViewById(R.id.gridview_selectpic);
		// The "+" cell is always the last child of the picked grid.
		assertTrue(picked.getChildAt(picked.getChildCount() - 1).performClick());
		TestPicActivity albums = (TestPicActivity) next();
		settle();
		return albums;
	}

	/** Taps an album: its pictures open for picking. */
	private NativeImageActivity open(TestPicActivity albums, int bucket) throws Exception {
		settle();
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		buckets.performItemClick(buckets.getChildAt(bucket), bucket, bucket);
		// The picker is started from the intent after it has passed through a Parcel.
		NativeImageActivity picker = (NativeImageActivity) nextMarshalled();
		settle();
		return picker;
	}

	private static void tick(NativeImageActivity picker, int cell) {
		GridView grid = (GridView) picker.findViewById(R.id.gv_msglist);
		assertTrue(grid.getChildAt(cell).findViewById(R.id.iv_ischeck).performClick());
	}
}
