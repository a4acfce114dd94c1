/*
 * Runs one app start under Robolectric using launch, next and settle inherited from AppTestBase,
 * and waits with waitFor until the splash activity is finishing. The visible text of the screen
 * that follows is gathered by walking its decor view tree, and the same view is drawn into a
 * bitmap written out as a PNG.
 */
package cn.melvirio.simpleshopping;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (README), not part of the normal test run: starts the shop server's replacement, opens the app as
 * Android would (application, then the launcher activity), lets the splash run, and prints the screen that is showing
 * with its visible texts; a picture of it goes to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		final Activity splash = launch();
		System.out.println("showing: " + splash.getClass().getSimpleName());
		// The condition turns true once the splash activity is finishing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		Activity screen = next();
		settle();
		System.out.println("showing: " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("texts:" + texts);
		View root = screen.getWindow().getDecorView();
		// Sized to the decor view's laid-out width and height; a zero size here makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		// A false return from compress fails the test.
		assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		out.close();
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder texts) {
		// Hidden views and everything under them are skipped, since isShown also checks ancestors'
		// visibility.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are left out; the others are appended in tree order as " [a] [b]".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
