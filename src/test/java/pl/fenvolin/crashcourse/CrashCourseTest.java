/*
 * Checks that the running Application is CrashCourse and that by launch BugSense crash reporting
 * holds the expected API key.
 */
package pl.fenvolin.crashcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bugsense.trace.BugSenseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashCourseTest extends AppTest {

	@Test
	public void launchStartsCrashReporting() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CrashCourse);
		assertEquals("YOUR_BUGSENSE_API_KEY", BugSenseHandler.sessionApiKey);
	}
}
