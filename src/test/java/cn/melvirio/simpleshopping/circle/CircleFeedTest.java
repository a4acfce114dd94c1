/*
 * Exercises the friends-circle feed inside MainActivity against the test server's posts: first
 * page, paging, pull-to-refresh, likes, comments, replies, deletion, the picture viewer and date
 * display. Each test logs in, opens the circle tab through openCircle, and reaches a post by its
 * text with row(), which scrolls the list so the row is really laid out. Each action is confirmed
 * by waiting for its toast, then compared in two places: the drawn row, and the server's stored
 * JSON read through post().
 */
package cn.melvirio.simpleshopping.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.ShowFriendImageActivity;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.weight.WRefreshListView;

public class CircleFeedTest extends CircleTestBase {

	@Test
	public void feedShowsBannerPostsAndBadgeThenRefreshesAndLoadsMore() throws Exception {
		final MainActivity main = startLoggedIn();
		WRefreshListView feed = openCircle(main);
		ListView list = feed.getRefreshableView();
		assertEquals("小云", ((TextView) main.findViewById(R.id.tv_myusername)).getText().toString());
		// The banner adapter and the new-message badge load separately from the first page that
		// openCircle waits for, so both are polled together here.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.rvp_topimg)).getAdapter() != null
						&& main.findViewById(R.id.tv_hasnewmsg).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(3, ((ViewPager) main.findViewById(R.id.rvp_topimg)).getAdapter().getCount());
		// The first page holds 20 posts.
		assertEquals(20, posts(list).size());
		View first = row(list, "周末去海边玩，天气真好！");
		assertEquals("小云", text(first, R.id.tv_nickname));
		assertEquals("王芳,李雷", text(first, R.id.tv_zans));
		assertEquals("[王芳:风景真美！, 小云回复王芳:下次一起去, 李雷:羡慕]", comments(first).toString());

		// Pulling up from the end asks for the next page: 20 + 4 = 24, with the oldest post last.
		// A second pull finds nothing more, shows the end toast and leaves the count at 24.
		pull(feed, false);
		assertEquals(24, posts(list).size());
		assertEquals("第一条动态", posts(list).get(23).msg);
		pull(feed, false);
		assertTrue(ShadowToast.showedToast("已加载全部。"));
		assertEquals(24, posts(list).size());

		// Changing post 22's text on the server before a pull-down shows that refresh reloads the
		// first page from the server, not from cached items. The count drops back to 20 and the
		// edited text appears at index 2.
		post("22").put("tcontent", "今天的午饭，很好吃");
		pull(feed, true);
		assertEquals(20, posts(list).size());
		assertEquals("今天的午饭，很好吃", posts(list).get(2).msg);
	}

	@Test
	public void likeCommentReplyAndDeleteOwnPost() throws Exception {
		MainActivity main = startLoggedIn();
		ListView list = openCircle(main).getRefreshableView();
		// A first like puts user 1 into the post's likes list on the server.
		heart(row(list, "今天的午饭"), R.id.ll_zan);
		waitForToast("点赞成功");
		assertEquals("小云", text(row(list, "今天的午饭"), R.id.tv_zans));
		assertEquals("[1]", field(post("22").getJSONArray("likes"), "user_id").toString());

		heart(row(list, "今天的午饭"), R.id.ll_critical);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_criticallayout).getVisibility());
		type(main, R.id.et_criticalcontent, "看起来不错");
		click(main, R.id.tv_send);
		waitForToast("评论成功");
		assertEquals("[小云:看起来不错]", comments(row(list, "今天的午饭")).toString());
		// The server keeps a comment's text in its tcount field.
		assertEquals("[看起来不错]", field(post("22").getJSONArray("comments"), "tcount").toString());

		// Tapping the comment at index 2 targets its author: the hint names them, and the sent
		// text becomes a reply that reads "author replied to name:text".
		tapComment(row(list, "周末去海边玩，天气真好！"), 2);
		assertEquals("回复 李雷:", ((TextView) main.findViewById(R.id.et_criticalcontent)).getHint().toString());
		type(main, R.id.et_criticalcontent, "下次带你去");
		click(main, R.id.tv_send);
		waitForToast("回复成功");
		assertEquals("小云回复李雷:下次带你去", comments(row(list, "周末去海边玩，天气真好！")).get(3));
		assertEquals("3", post("24").getJSONArray("comments").getJSONObject(3).getString("evalid"));

		// Deleting post 24, which is listed first, makes post 23's text the new first row and
		// removes the post from the server store.
		assertTrue(row(list, "周末去海边玩，天气真好！").findViewById(R.id.tv_delete).performClick());
		waitForToast("删除成功。");
		assertEquals("新买的手机到了，速度很快。", posts(list).get(0).msg);
		assertNull(post("24"));
	}

	@Test
	public void likeTogglesBack() throws Exception {
		ListView list = openCircle(startLoggedIn()).getRefreshableView();
		assertEquals("小云,韩梅梅", text(row(list, "新买的手机到了，速度很快。"), R.id.tv_zans));
		// Liking a post the user already likes removes that like: the user's name leaves the row,
		// and only user 4 stays in the server's list.
		heart(row(list, "新买的手机到了，速度很快。"), R.id.ll_zan);
		waitForToast("取消点赞");
		assertEquals("韩梅梅", text(row(list, "新买的手机到了，速度很快。"), R.id.tv_zans));
		assertEquals("[4]", field(post("23").getJSONArray("likes"), "user_id").toString());
		row(list, "晒晒我的猫"); // rows are drawn again, in recycled views, when scrolled back
		// After the list has scrolled away and back, the rows are drawn in recycled views. A new
		// like must show on its own row, and the post just un-liked must not take on stale names
		// from a reused view.
		heart(row(list, "早安"), R.id.ll_zan);
		waitForToast("点赞成功");
		assertEquals("小云", text(row(list, "早安"), R.id.tv_zans));
		row(list, "晒晒我的猫");
		assertEquals("韩梅梅", text(row(list, "新买的手机到了，速度很快。"), R.id.tv_zans));
		assertEquals(View.VISIBLE, row(list, "早安").findViewById(R.id.tv_zans).getVisibility());
		assertEquals("小云", text(row(list, "早安"), R.id.tv_zans));

		// A toast with the same text was shown earlier; clearing the record first makes the wait
		// below depend on this like.
		ShadowToast.reset();
		heart(row(list, "新买的手机到了，速度很快。"), R.id.ll_zan);
		waitForToast("点赞成功");
		// Liking again appends the user at the end, so names and server ids both follow the order
		// of the likes: 4 then 1.
		assertEquals("韩梅梅,小云", text(row(list, "新买的手机到了，速度很快。"), R.id.tv_zans));
		assertEquals("[4, 1]", field(post("23").getJSONArray("likes"), "user_id").toString());
	}

	@Test
	public void onlyTheAuthorSeesDelete() throws Exception {
		ListView list = openCircle(startLoggedIn()).getRefreshableView();
		for (Friendship f : posts(list)) {
			View delete = row(list, f.msg).findViewById(R.id.tv_delete);
			// The post text is the failure message. Delete must be visible exactly when the server
			// says the post's user_id is "1", the logged-in user.
			assertEquals(f.msg, "1".equals(post(f.id).getString("user_id")), delete.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void repliesCarryTheNameRepliedTo() throws Exception {
		MainActivity main = startLoggedIn();
		WRefreshListView feed = openCircle(main);
		ListView list = feed.getRefreshableView();
		TextView input = (TextView) main.findViewById(R.id.et_criticalcontent);
		// Tapping the user's own comment (index 0) opens no input bar; tapping another user's
		// comment (index 1) opens a reply to them.
		tapComment(row(list, "新买的手机到了，速度很快。"), 0);
		assertEquals(View.GONE, main.findViewById(R.id.ll_criticallayout).getVisibility());
		tapComment(row(list, "新买的手机到了，速度很快。"), 1);
		assertEquals("回复 王芳:", input.getHint().toString());
		type(main, R.id.et_criticalcontent, "好的");
		click(main, R.id.tv_send);
		waitForToast("回复成功");
		assertEquals("小云回复王芳:好的", comments(row(list, "新买的手机到了，速度很快。")).get(2));

		// After a reply, choosing comment from the heart must reset the hint to the plain comment
		// prompt, not keep the reply target.
		heart(row(list, "今天的午饭"), R.id.ll_critical);
		assertEquals("评论", input.getHint().toString());
		type(main, R.id.et_criticalcontent, "饿了");
		click(main, R.id.tv_send);
		waitForToast("评论成功");
		assertEquals("[小云:饿了]", comments(row(list, "今天的午饭")).toString());

		// A refresh reloads everything from the server, so both lines surviving shows they were
		// stored and not only drawn locally.
		pull(feed, true);
		assertEquals("小云回复王芳:好的", comments(row(list, "新买的手机到了，速度很快。")).get(2));
		assertEquals("[小云:饿了]", comments(row(list, "今天的午饭")).toString());
	}

	@Test
	public void aPostsPicturesOpenInTheViewer() throws Exception {
		MainActivity main = startLoggedIn();
		ListView list = openCircle(main).getRefreshableView();
		GridView pictures = (GridView) row(list, "今天的午饭").findViewById(R.id.grid_imgs);
		// The post has three pictures. Tapping the second opens the viewer at index 1, with its
		// counter showing 2/3; moving the pager to index 2 updates the counter to 3/3.
		assertEquals(3, pictures.getChildCount());
		assertTrue(pictures.getChildAt(1).performClick());
		Activity viewer = next();
		assertTrue(viewer instanceof ShowFriendImageActivity);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_imgpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(viewer.getWindow().getDecorView(), R.id.tv_numcolum));
		pager.setCurrentItem(2);
		assertEquals("3/3", text(viewer.getWindow().getDecorView(), R.id.tv_numcolum));
		click(viewer, R.id.iv_back);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aPostShowsItsTimeOnlyOnTheSameDayOfTheSameYear() throws Exception {
		SystemClock.setCurrentTimeMillis(1907726400000L); // 2030-06-15 12:00 in GMT+8, the app's time zone
		// Same day: time only ("09:30"). The day before in the same year: date without a leading
		// zero ("2030/6/14"). The same day a year earlier: full date as well.
		post("24").put("add_time", "2030-06-15 09:30:00");
		post("22").put("add_time", "2030-06-14 09:30:00");
		post("23").put("add_time", "2029-06-15 09:30:00");
		ListView list = openCircle(startLoggedIn()).getRefreshableView();
		assertEquals("09:30", text(row(list, "周末去海边玩，天气真好！"), R.id.tv_date));
		assertEquals("2030/6/14", text(row(list, "今天的午饭"), R.id.tv_date));
		assertEquals("2029/6/15", text(row(list, "新买的手机到了，速度很快。"), R.id.tv_date));
	}
}
