package com.example.link;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.link.stub.WebService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/**
 * Starts the web service stand-in once on loopback and points the app at it (the link.server
 * setting), before any screen loads MyHttp. The server's state lives as long as the JVM, so each
 * test makes its own users and data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final WebService server = WebService.start(0);
	static {
		System.setProperty("link.server", server.url());
	}
	private static int phones = (int) (System.nanoTime() % 10000000);

	/**
	 * Each test is a new process for the app, but the image loader is a JVM-wide singleton set up
	 * with the first test's (since deleted) folders: drop it, so the screens set it up anew.
	 */
	@After
	public void newProcessNewImageLoader() {
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, giving Volley's threads time to answer. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the app asked to start last, started for real. */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
		return start(screen, intent);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** A new mainland mobile number that the register screen accepts. */
	protected static String newPhone() {
		return "138" + String.format("%08d", ++phones % 100000000);
	}

	/** Posts form fields (name, value, ...) to one web service method, as the app's requests do, and returns the reply. */
	protected static String call(String api, String... kv) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
			java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
					server.url() + "/WebSerWenWen.asmx/" + api).openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(form.toString().getBytes("UTF-8"));
			return new String(http.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a user at the web service the way the register screen's last step does. */
	protected static String newUser(String pwd) {
		String phone = newPhone();
		call("UserRegistration", "phoneNumber", phone, "pwd", pwd);
		return phone;
	}

	/** A new registered user that is not logged in on this device; returns its id. */
	protected static String someone() {
		String reply = call("UserLoginInfo", "phoneNumber", newUser("123456"), "pwd", "123456");
		return reply.replaceAll("(?s).*?\"Id\":\"(\\d+)\".*", "$1");
	}

	/** Logs in through the login screen's own controls and waits until the user is stored. */
	protected static String login(String phone, String pwd) {
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_tel, phone);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		return userId();
	}

	protected static String userId() {
		return ((com.example.link.entity.UserInfos) SharedPreferencesUtil.readInfo(app())).getId();
	}
}
