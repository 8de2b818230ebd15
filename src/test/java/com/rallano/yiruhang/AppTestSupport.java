package com.rallano.yiruhang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.UserData;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the stub server that yiruhang.base_url points at; screens are followed as a user goes. */
public abstract class AppTestSupport {
	static final String BASE = System.getProperty("yiruhang.base_url");
	static final AtomicLong phones = new AtomicLong(13800000000L + System.nanoTime() % 1000000 * 100);
	static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			try {
				server = new StubServer(URI.create(BASE).getPort());
				server.start();
			} catch (BindException alreadyRunning) {
				// started by an earlier sandbox in this JVM
			}
		}
	}

	/** Runs the main looper until the condition holds, letting the app's threads and the server work. */
	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the screen that from starts, and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void click(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull(view);
		assertTrue(view.performClick());
	}

	static String newPhone() {
		return String.valueOf(phones.incrementAndGet());
	}

	/** Registers a new user on the server directly and returns the phone number; the password is "123456". */
	static String registeredUser() throws IOException {
		String phone = newPhone();
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "register").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mobileno=" + phone + "&password=123456").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
		return phone;
	}

	static void saveUser(String phone, String password) {
		UserData user = new UserData();
		user.username = phone;
		user.password = password;
		Global.serializeData(RuntimeEnvironment.getApplication(), user, "userdata");
	}

	/** A new user saved on the device, through the splash screen to the main screen. */
	static MainActivity loggedIn() throws IOException {
		saveUser(registeredUser(), "123456");
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		return next(splash, MainActivity.class);
	}
}
