package pl.fenvolin.crashcourse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.online.helpers.AdController;
import pl.fenvolin.crashcourse.server.GameServer;

/**
 * Base of the app's tests: one game-server stand-in on 127.0.0.1 per sandbox, emptied before each
 * test, and RestHelper pointed at it before it is first used. Each test starts with no AdController.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static GameServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = GameServer.start();
			System.setProperty("toi.server.url", server.baseUrl());
		}
		server.users().clear();
		server.challenges().clear();
		server.invites().clear();
		Field instance = AdController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Advances the main Looper's clock, running the engine's frames and posted work. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background work (REST calls) finish until the condition holds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the block while the server is down, then starts it again at the same address. */
	protected static void withServerDown(Runnable block) {
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		try {
			block.run();
		} finally {
			server = GameServer.start(port);
		}
	}

	/** Game started as NewGame starts it. */
	protected static Game game(int balls, int mode) {
		return game(new Intent().putExtra("numberOfBalls", balls).putExtra("gameModeId", mode));
	}

	protected static Game game(Intent intent) {
		return Robolectric.buildActivity(Game.class, intent).setup().get();
	}

	/** A MotionEvent on Game's content view at a point of the 800x480 camera (y up). */
	protected static void touch(Game g, float x, float y, int action) {
		View v = ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x / 800 * v.getWidth(), (1 - y / 480) * v.getHeight(), 0));
	}

	protected static void tap(Game g, float x, float y) {
		touch(g, x, y, MotionEvent.ACTION_DOWN);
		touch(g, x, y, MotionEvent.ACTION_UP);
	}
}
