package pl.fenvolin.crashcourse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.fenvolin.crashcourse.server.GameServer;

/**
 * Base of the app's tests: one game-server stand-in on 127.0.0.1 per sandbox, emptied before each
 * test, and RestHelper pointed at it before it is first used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static GameServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = GameServer.start();
			System.setProperty("toi.server.url", server.baseUrl());
		}
		server.users().clear();
		server.challenges().clear();
		server.invites().clear();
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
}
