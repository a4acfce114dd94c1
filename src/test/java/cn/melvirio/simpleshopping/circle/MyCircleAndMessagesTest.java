/*
 * Covers the circle screens opened from the feed: the user's own posts (from the avatar), the
 * new-messages list (from the badge) and the single post a message leads to. Each screen is
 * reached with next() after a click, and its list is awaited with waitForPosts or waitForMessages
 * before use. Replies are checked in the drawn rows and, where useful, in the server store.
 * messages() flattens the message adapter into short lines so a whole list can be compared as one
 * string.
 */
package cn.melvirio.simpleshopping.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.FriendshipAroundActivity;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MyPengYouQuanActivity;
import cn.melvirio.simpleshopping.activity.NewMsgListActivity;
import cn.melvirio.simpleshopping.activity.SendPengyouquanMsgActivity;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.bean.NewFriendshipBean;

public class MyCircleAndMessagesTest extends CircleTestBase {

	@Test
	public void myCircleListsMyPostsAndRepliesToAComment() throws Exception {
		MainActivity main = startLoggedIn();
		openCircle(main);
		click(main, R.id.img_ava);
		Activity mine = next();
		assertTrue(mine instanceof MyPengYouQuanActivity);
		ListView list = waitForPosts(mine, R.id.lv_msglist);
		List<String> texts = new ArrayList<String>();
		// Only the user's own four posts are expected, newest first, each carrying the user's
		// name.
		for (Friendship f : posts(list)) {
			texts.add(f.username + ":" + f.msg);
		}
		assertEquals("[小云:周末去海边玩，天气真好！, 小云:店里的流量卡很划算，推荐给大家。, 小云:新年快乐！, 小云:第一次用这个应用，试试发动态。]",
				texts.toString());

		// Comment 0 on this post comes from another user, so tapping it starts a reply to them.
		// The reply lands as the fourth comment (index 3), and the server records evalid "4" on
		// it.
		tapComment(row(list, "店里的流量卡很划算，推荐给大家。"), 0);
		assertEquals("回复 韩梅梅:", ((TextView) mine.findViewById(R.id.et_criticalcontent)).getHint().toString());
		type(mine, R.id.et_criticalcontent, "是真的");
		click(mine, R.id.tv_send);
		waitForToast("回复成功");
		assertEquals("小云回复韩梅梅:是真的", comments(row(list, "店里的流量卡很划算，推荐给大家。")).get(3));
		assertEquals("4", post("21").getJSONArray("comments").getJSONObject(3).getString("evalid"));

		// The publish action on the user's own circle opens the send screen.
		clickText(mine, "发布");
		assertTrue(next() instanceof SendPengyouquanMsgActivity);
	}

	@Test
	public void newMessagesOpenTheirPostWhereACommentCanBeAnswered() throws Exception {
		MainActivity main = startLoggedIn();
		openCircle(main);
		click(main, R.id.tv_hasnewmsg);
		// Tapping the badge hides it before the message list opens.
		assertEquals(View.GONE, main.findViewById(R.id.tv_hasnewmsg).getVisibility());
		Activity messages = next();
		assertTrue(messages instanceof NewMsgListActivity);
		assertEquals("最新消息", text(messages.getWindow().getDecorView(), R.id.tv_title));
		ListView list = waitForMessages(messages);
		// Likes read as a bare name and comments as name:text, in the order the adapter holds
		// them.
		assertEquals("[李雷, 王芳, 韩梅梅, 韩梅梅, 王芳, 李雷, 李雷:羡慕, 王芳:风景真美！, 王芳:我也在用, 韩梅梅:真的吗？我也去看看, 李雷:新年快乐]",
				messages(list).toString());
		// A fresh row for index 8 is built with a null convertView, so no scrolling is needed.
		View row = list.getAdapter().getView(8, null, list);
		assertEquals("王芳", text(row, R.id.iv_usernickname));
		assertEquals("我也在用", text(row, R.id.iv_txt));

		// Clicking that message opens a screen holding only the post it belongs to, where a reply
		// can be sent.
		list.performItemClick(row, 8, 8);
		Activity single = next();
		assertTrue(single instanceof FriendshipAroundActivity);
		ListView details = waitForPosts(single, R.id.lv_details);
		assertEquals(1, posts(details).size());
		View post = row(details, "店里的流量卡很划算，推荐给大家。");
		assertEquals("韩梅梅", text(post, R.id.tv_zans));
		tapComment(post, 2);
		assertEquals("回复 王芳:", ((TextView) single.findViewById(R.id.et_criticalcontent)).getHint().toString());
		type(single, R.id.et_criticalcontent, "谢谢支持");
		click(single, R.id.tv_send);
		waitForToast("回复成功");
		assertEquals("小云回复王芳:谢谢支持", comments(row(details, "店里的流量卡很划算，推荐给大家。")).get(3));
	}

	@Test
	public void newMessagesListOnlyOthersLikesAndComments() throws Exception {
		MainActivity main = startLoggedIn();
		ListView feed = openCircle(main).getRefreshableView();
		// The user likes and comments on their own post, then comments on another's post. None of
		// these may appear: the list still holds 11 entries and no line starts with the user's
		// name.
		heart(row(feed, "周末去海边玩，天气真好！"), R.id.ll_zan);
		waitForToast("点赞成功");
		heart(row(feed, "周末去海边玩，天气真好！"), R.id.ll_critical);
		type(main, R.id.et_criticalcontent, "自己评论一下");
		click(main, R.id.tv_send);
		waitForToast("评论成功");
		// The comment toast text was already shown once, so the record is cleared first to make
		// the next wait depend on the second comment.
		ShadowToast.reset();
		heart(row(feed, "新买的手机到了，速度很快。"), R.id.ll_critical);
		type(main, R.id.et_criticalcontent, "给别人的评论");
		click(main, R.id.tv_send);
		waitForToast("评论成功");

		click(main, R.id.tv_hasnewmsg);
		List<String> shown = messages(waitForMessages(next()));
		assertEquals(11, shown.size());
		for (String line : shown) {
			assertTrue(line, !line.startsWith("小云"));
		}
	}

	private ListView waitForPosts(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posts(list).size() > 0;
			}
		});
		// Settling after the first posts arrive lets their rows be laid out before callers use
		// row().
		settle();
		return list;
	}

	private ListView waitForMessages(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.lv_msglist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits only until an adapter is set, so an empty adapter would also pass.
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Each message as "name" (a like) or "name:text" (a comment). */
	private static List<String> messages(ListView list) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			NewFriendshipBean m = (NewFriendshipBean) list.getAdapter().getItem(i);
			// An entry of type 1 is rendered as a like (name only); every other type as name:text.
			lines.add(m.type == 1 ? m.user_name : m.user_name + ":" + m.msg);
		}
		return lines;
	}
}
