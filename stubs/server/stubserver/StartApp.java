/*
 * Starts the app as a device would, with Robolectric as its host: the stub server on the port that
 * yiruhang.base_url names, then StartActivity, and prints the screen it reaches.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rallano.yiruhang.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(URI.create(System.getProperty("yiruhang.base_url")).getPort());
		server.start();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println("StartActivity reached: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
		server.stop();
	}
}
