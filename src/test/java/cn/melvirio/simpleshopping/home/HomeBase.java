/*
 * Gives the home tests shared steps on top of AppTestBase. It opens the logged-in main screen on a
 * chosen tab, and waits on list rows, texts and pop-ups by handing waitFor a condition. It taps
 * rows and drives a list's scroll listener by hand. It reads back what the app did through
 * Robolectric's record of toasts, pop-up windows and started activities. The count method reads
 * the fake server's store directly, so tests can compare what the app shows with the stored
 * records.
 */
package cn.melvirio.simpleshopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.AppTestBase;
import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;

/** Helpers for the home and goods tests: tabs, lists, taps, pop-ups and the server's records. */
abstract class HomeBase extends AppTestBase {

	/** The main screen after login with the tab (1-5) chosen by its bottom button, answered. */
	protected MainActivity tab(int which) throws Exception {
		MainActivity main = startLoggedIn();
		// Bottom-button ids are in tab order, so which = 2 uses ids[1]. A value outside 1-5 throws
		// ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.ll_firstview, R.id.ll_secondview, R.id.ll_thirdview, R.id.ll_forthview, R.id.ll_fifthview };
		// Tab 1 gets no click, so the screen as started stands for it.
		if (which != 1) {
			main.findViewById(ids[which - 1]).performClick();
			settle();
		}
		return main;
	}

	protected View tabView(MainActivity main) {
		// Gives the root of the tab now shown, so it changes after a tab switch. Callers that
		// switch tabs must read it again.
		return main.contentView.getView();
	}

	/** Waits until the adapter view has n rows. */
	protected void rows(final AbsListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check keeps the poll from failing before the app sets an adapter. The
				// count must equal n exactly, so a list that jumps past n keeps waiting.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	protected void waitText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Calling equals on text means a null from text(root, id) gives false instead of
				// throwing.
				return text.equals(text(root, id));
			}
		});
	}

	/** A tap on the row at the adapter position (headers count). */
	protected static void tapRow(AbsListView list, int position) {
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible one. For example, position 5 with first visible 2 is child 3. A row
		// off screen gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// performItemClick returns true only when an item click listener is set, so a list without
		// one fails here.
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
	}

	/** The user scrolls to the list's end and lets go: the list's scroll listener hears it. */
	protected void scrollToEnd(AbsListView list) throws Exception {
		// Selecting the last item brings it into view; the assert below checks that the layout got
		// there before the idle state is sent.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
		// Reads AbsListView's private listener field and calls it directly, since a selection
		// gives no real fling. The app's paging code then sees an idle list at its end.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	protected static String lastToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static boolean popupShown() {
		// The latest pop-up is returned even after it is dismissed, hence the isShowing check.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop != null && pop.isShowing();
	}

	/** Waits until a pop-up window shows. */
	protected void waitForPopup() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popupShown();
			}
		});
	}

	/** The intent of the next activity the app asked for, which must be of this class. */
	protected static Intent started(Class<? extends Activity> cls) {
		// getNextStartedActivity takes the intent off the queue, so successive calls check starts
		// in order. noStart only peeks.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Whether the owner's handler in this field has its next tick waiting. */
	protected static boolean ticking(Object owner, String handler) {
		// The field is read by reflection and must hold a Handler. Only messages whose what is 0
		// count.
		return ((Handler) ReflectionHelpers.getField(owner, handler)).hasMessages(0);
	}

	protected static boolean noStart() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
	}

	/** The number of objects of a store list whose fields have these values (field, value, field, value...). */
	protected static int count(String list, String... fieldValues) {
		JSONArray a = server.store.list(list);
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			boolean all = true;
			// Pairs are read two at a time, so an odd-length argument throws at fieldValues[f +
			// 1]. With no pairs, every object counts.
			for (int f = 0; f < fieldValues.length; f += 2) {
				// optString gives an empty string for a missing field, so a missing field matches
				// only an empty value.
				all &= o.optString(fieldValues[f]).equals(fieldValues[f + 1]);
			}
			n += all ? 1 : 0;
		}
		return n;
	}
}
