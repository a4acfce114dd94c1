/*
 * Shared steps for the me-area tests. menu finds a home menu item by its visible label and taps
 * it, and menuOpens also answers the screen that tap starts. The list helpers wait for rows and
 * build them from a list's adapter.
 */
package cn.melvirio.simpleshopping.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.AppTestBase;
import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;

/** Helpers for the me, money, points and lottery tests (area E). */
public abstract class MeBase extends AppTestBase {

	/** Taps an item of the home menu grid by its label (as the user sees it). */
	protected void menu(MainActivity main, String label) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.grid_function);
		assertNotNull("no home menu", grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item is built fresh from the adapter with no recycled view, so items scrolled
			// out of the grid can still be matched and clicked.
			View item = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) item.findViewById(R.id.tv_menutxt)).getText().toString())) {
				assertTrue(item.performClick());
				settle();
				return;
			}
		}
		// Reached only when no item's tv_menutxt equals the label.
		throw new AssertionError("no menu item " + label);
	}

	/** The home menu's item started this activity. */
	protected Activity menuOpens(MainActivity main, String label) throws Exception {
		menu(main, label);
		return next();
	}

	/** Waits until the list has at least n rows. */
	protected void waitForRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	protected static View row(ListView list, int position) {
		// Builds a new row view from the adapter rather than reading the one on screen, so the
		// row's position need not be visible.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void assertStarted(Class<?> cls) {
		// Consumes the next started intent, so each call checks the next screen started since the
		// last one was taken.
		assertEquals(cls.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
