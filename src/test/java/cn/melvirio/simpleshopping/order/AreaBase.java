/*
 * Supplies the cart and order tests with navigation and list helpers on a screen 3000 dp tall.
 * startAt fills main, which the other helpers and the tests then use. row waits for a list's rows,
 * scrolls the wanted one into view and answers its on-screen child, while count leaves out header
 * and footer views. checkOutLine, away and back model leaving a screen for another and coming
 * back, delivering a result by hand where one was set.
 */
package cn.melvirio.simpleshopping.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.AppTestBase;
import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;

/** Helpers of the cart and order tests; a tall screen, so that most list rows are laid out at once. */
@Config(qualifiers = "w360dp-h3000dp")
public abstract class AreaBase extends AppTestBase {
	/**
	 * Set by startAt; null until a test calls it.
	 */
	protected MainActivity main;

	/** Logs in from the app's start and opens a tab of the main screen. */
	protected void startAt(int tab) throws Exception {
		main = startLoggedIn();
		main.findViewById(tab).performClick();
		settle();
	}

	/** Opens a shortcut of the me tab and answers the screen it starts. */
	protected Activity meShortcut(int id) throws Exception {
		startAt(R.id.ll_fifthview);
		click(main, id);
		return next();
	}

	/** Waits until the list holds this many rows and answers the row at pos (list headers not counted), scrolled into view. */
	protected View row(final AbsListView list, final int rows, int pos) throws Exception {
		// Adapter positions include header views, so the asked position is shifted past them: with
		// one header, pos 2 becomes 3.
		final int at = pos + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) >= rows && list.getChildCount() > 0;
			}
		});
		// Only a row outside the laid-out range is scrolled to; setSelection followed by settle
		// lays it out.
		if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
			list.setSelection(at);
			settle();
		}
		// Children are indexed from the first visible position: at 3 with the first visible at 1
		// gives child 2.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	protected int count(AbsListView list) {
		// A ListView with headers or footers counts them in its adapter, so they are subtracted: 4
		// lines and one header give 5 - 1 = 4.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers;
	}

	/** Types a six-digit PIN into the screen's SecurityPasswordEditText. */
	protected static void pin(Activity a, String digits) {
		// The digits are set in one go on the first EditText child of the edt_pwd box.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.edt_pwd);
		((EditText) box.getChildAt(0)).setText(digits);
	}

	/** Waits until the order (by id) has this status on the server. */
	protected void waitStatus(final String orderId, final String status) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// optString gives an empty string for a missing status, so the wait keeps polling
				// instead of throwing.
				return status.equals(order(orderId).optString("status"));
			}
		});
	}

	protected JSONObject order(String id) {
		return server.store.find("orders", "id", id);
	}

	/** The user's finger pulls the list down (dy > 0) or up (dy < 0) and lets go. */
	protected void pull(View ptr, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		// A press at the view's center, then 40 moves 10 ms apart each adding a fortieth of dy,
		// and a release at 420 ms at full dy; with dy 400 every move adds 10 px.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** Logs in, ticks one of the cart's four lines, checks out and waits until the order screen shows its address. */
	protected ActivityController<? extends Activity> checkOutLine(int pos) throws Exception {
		startAt(R.id.ll_forthview);
		// The cart is expected to hold four lines, and only the line at pos is ticked before
		// checking out.
		row((ListView) main.findViewById(R.id.lvShoppingCart), 4, pos).findViewById(R.id.iv_select).performClick();
		click(main, R.id.tv_jiesuan);
		final ActivityController<? extends Activity> confirm = nextController();
		// The order screen's name filling in shows that its address has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(confirm.get(), R.id.tv_name).length() > 0;
			}
		});
		return confirm;
	}

	/** The user leaves the screen for the one it started, which is answered. */
	protected Activity away(ActivityController<? extends Activity> screen) throws Exception {
		// Pause and stop mimic the screen going to the background before the started screen is
		// taken.
		screen.pause().stop();
		return next();
	}

	/** The other screen has finished (with its result, when the screen waited for one); the user is back. */
	protected void back(ActivityController<? extends Activity> screen, Activity other) throws Exception {
		// A result is delivered only when the other screen set a result intent, using the other
		// screen's own intent as the request it answers.
		if (shadowOf(other).getResultIntent() != null) {
			shadowOf(screen.get()).receiveResult(other.getIntent(), shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		}
		// Restart and resume bring the screen back to the front after any result.
		screen.restart().resume();
		settle();
	}
}
