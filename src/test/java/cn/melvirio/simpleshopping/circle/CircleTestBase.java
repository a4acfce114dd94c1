/*
 * Helpers for the circle tests, on top of AppTestBase. They drive real views with clicks, item
 * clicks and synthetic touch gestures, read back what adapters and rows show, and read the
 * server's JSON store for comparison. row() is the usual entry point: it scrolls the ListView and
 * idles the main looper so the wanted row exists as a child. comments(), heart() and tapComment()
 * all take such a row, while openCircle() and pull() block through waitFor until the asynchronous
 * load has finished.
 */
package cn.melvirio.simpleshopping.circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.AppTestBase;
import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.weight.WRefreshListView;

/** Steps of the friends-circle screens shared by this area's tests. */
abstract class CircleTestBase extends AppTestBase {

	/** Logs in and opens the circle tab; returns its list once the first page has come. */
	protected WRefreshListView openCircle(final MainActivity main) throws Exception {
		// The feed view may not exist until the tab's content is built, so the poll checks it for
		// null before reading its adapter. Settling afterwards lets the first rows be laid out
		// before the view is returned.
		main.findViewById(R.id.ll_thirdview).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View feed = main.findViewById(R.id.lv_msglist);
				return feed != null && posts(((WRefreshListView) feed).getRefreshableView()).size() > 0;
			}
		});
		settle();
		return (WRefreshListView) main.findViewById(R.id.lv_msglist);
	}

	/** The posts a list now holds, in order. */
	protected static List<Friendship> posts(ListView list) {
		List<Friendship> posts = new ArrayList<Friendship>();
		ListAdapter adapter = list.getAdapter();
		// Before the first load the adapter may be null, which gives an empty list. Any item that
		// is not a Friendship is skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Friendship) {
				posts.add((Friendship) adapter.getItem(i));
			}
		}
		return posts;
	}

	/** Scrolls the list to the post with this text and returns its row as shown. */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Friendship && text.equals(((Friendship) item).msg)) {
				// setSelection only asks for the scroll; idling the main looper runs the layout so
				// that getChildAt sees the row. The child index is the adapter position minus the
				// first visible one: position 12 with position 10 at the top gives child 2. If no
				// post has the text, an AssertionError is thrown.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no post " + text);
	}

	/** The comment lines of a row as they read. */
	protected static List<String> comments(View row) {
		ListView criticals = (ListView) row.findViewById(R.id.lv_criticals);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < criticals.getAdapter().getCount(); i++) {
			// Each line comes from a fresh view built by the adapter (null convertView), so
			// comments that are not currently laid out are read as well.
			lines.add(((TextView) criticals.getAdapter().getView(i, null, criticals)).getText().toString());
		}
		return lines;
	}

	/** Taps the row's heart, then 赞 or 评论 in the pop that opens. */
	protected static void heart(View row, int choice) {
		assertTrue(row.findViewById(R.id.iv_criticalandzan).performClick());
		// The pop is taken as the latest popup window the app created, and choice is the id of the
		// view to tap inside it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(pop.getContentView().findViewById(choice).performClick());
	}

	/** Taps the comment at this place under the row. */
	protected static void tapComment(View row, int index) {
		ListView criticals = (ListView) row.findViewById(R.id.lv_criticals);
		// The clicked view is the child at index, so the index counts from the first comment laid
		// out in the inner list.
		criticals.performItemClick(criticals.getChildAt(index), index, index);
	}

	/** Pulls the list down from its top (refresh) or up from its end (more), as a finger does. */
	protected void pull(final WRefreshListView feed, boolean down) throws Exception {
		ListView list = feed.getRefreshableView();
		// Refresh starts from position 0, while "more" starts from count − 2, near the end. The
		// 100 ms idle and the settle let the scroll land before the gesture begins.
		list.setSelection(down ? 0 : list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
		// The finger starts at half height and travels twice the view's height in 60 moves,
		// downward for refresh and upward for more. All events share one down time, so they form
		// one gesture. With a height of 800 the finger goes from 400 to 2000 (or to −1200) in
		// steps of about 26.7.
		float y = feed.getHeight() / 2f;
		float dy = (down ? 1 : -1) * 2 * feed.getHeight();
		long start = SystemClock.uptimeMillis();
		touch(feed, start, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 60; i++) {
			touch(feed, start, MotionEvent.ACTION_MOVE, y + dy * i / 60);
		}
		touch(feed, start, MotionEvent.ACTION_UP, y + dy);
		// If the gesture did not start a refresh, the test fails at once instead of waiting;
		// otherwise it waits for the refresh to end.
		assertTrue("the pull did not start a refresh", feed.isRefreshing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !feed.isRefreshing();
			}
		});
	}

	private static void touch(View v, long start, int action, float y) {
		// Every event is placed at the view's horizontal centre and recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Starts the activity the app asked for last with its intent marshalled, as it crosses to another process. */
	protected Activity nextMarshalled() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		// Writing the intent into a Parcel and reading it back leaves only what survives
		// marshalling. The activity is then built from the copy, whose component names the class
		// to start.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		Class<? extends Activity> cls = Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, copy).setup().get();
	}

	/** A post as the server now holds it. */
	protected static JSONObject post(String id) {
		// The shown tests treat a missing post as null here (a deleted post asserts null).
		return server.store.find("posts", "id", id);
	}

	/** Each entry of a server list, the field named. */
	protected static List<String> field(JSONArray items, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			// optString gives an empty string for an entry that lacks the field.
			values.add(items.optJSONObject(i).optString(name));
		}
		return values;
	}
}
