/*
 * Renders the launcher screen with Robolectric's native graphics, saves its whole window as a PNG
 * and prints every visible text view, walking the view tree depth first.
 */
package pl.fenvolin.crashcourse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import pl.fenvolin.crashcourse.activities.MainMenu;

/**
 * The start: `mvn -B test -Dtest=Start` opens the launcher screen against the game server's
 * stand-in, writes target/start.png and prints what the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// A second of main-looper time lets posted work run, so the window is laid out and has a
		// size before the bitmap is made from it.
		idle(1000);
		View decor = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + menu.getClass().getSimpleName() + " (server " + server.baseUrl() + "):");
		print(decor);
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Prints a text view only if isShown, meaning it and all its ancestors are visible; buttons
	 * and edit fields are text views too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
