package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.link.stub.WebService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyVolley;

/**
 * Starts the web service stand-in once on loopback and points the app at it (the link.server
 * setting), before any screen loads MyHttp. The server's state lives as long as the JVM, so each
 * test makes its own users and data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Port 0 lets the system pick a free port, and url() reports the one chosen.
	 */
	protected static final WebService server = WebService.start(0);
	static {
		// Runs once when the class loads, after server is set and before any test touches MyHttp.
		System.setProperty("link.server", server.url());
	}
	/**
	 * A starting value that varies between runs and stays below 10,000,000.
	 */
	private static int phones = (int) (System.nanoTime() % 10000000);

	/**
	 * Each test is a new process for the app, but the image loader and the app's request queue are
	 * JVM-wide singletons set up with the first test's (since deleted) folders: drop them, so the
	 * screens set them up anew.
	 */
	@After
	public void newProcessNewImageLoader() {
		// The test's windows close too, so a picture or reply that lands late lays out no screen
		// while the next test is being set up.
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames())
			windows.removeView(windows.getRootView(name), true);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		try {
			// Found by name, so renaming MyVolley's requestQueue field fails every test here with
			// AssertionError.
			java.lang.reflect.Field queue = MyVolley.class.getDeclaredField("requestQueue");
			queue.setAccessible(true);
			com.android.volley.RequestQueue requests = (com.android.volley.RequestQueue) queue.get(null);
			if (requests != null) {
				requests.cancelAll(request -> true); // a reply still on its way is not delivered to the next test
				requests.stop();
			}
			// Cleared so that nothing of this test's queue reaches the next one.
			queue.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The screens so far share one request queue: at most its four network dispatcher threads live. */
	protected static void oneQueue() {
		// Volley starts four network dispatchers per queue by default. Stopped threads take a
		// moment to die, hence the wait.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count() <= 4);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, giving Volley's threads time to answer. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds in all, checked every 20 ms. The looper is idled first so that replies
		// already posted are delivered.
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
		// setup() runs create, start and resume, and makes the screen visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the app asked to start last, started for real. */
	protected static <T extends Activity> T next(Class<T> screen) {
		// Taking the intent removes it from the record, so a second call returns another intent or
		// null.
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
		// For example, phones at 1234566 becomes 1234567 and gives "13801234567", which is eleven
		// digits.
		return "138" + String.format("%08d", ++phones % 100000000);
	}

	/** Posts form fields (name, value, ...) to one web service method, as the app's requests do, and returns the reply. */
	protected static String call(String api, String... kv) {
		try {
			StringBuilder form = new StringBuilder();
			// kv holds name, value pairs, and only the values are URL-encoded. For example, ("a",
			// "1 2") gives a=1+2.
			for (int i = 0; i < kv.length; i += 2)
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
			java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
					server.url() + "/WebSerWenWen.asmx/" + api).openConnection();
			// Sending a body makes HttpURLConnection use POST.
			http.setDoOutput(true);
			http.getOutputStream().write(form.toString().getBytes("UTF-8"));
			// An error status makes getInputStream throw, which ends as AssertionError.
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

	/** The first value of a key in a reply. */
	protected static String value(String reply, String key) {
		// Only quoted string values match, so a number or null value for the key ends in
		// AssertionError. The key is used in the regex unquoted.
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
		if (!m.find())
			throw new AssertionError("no " + key + " in " + reply);
		return m.group(1);
	}

	/** The id of the user registered with this phone and password 123456. */
	protected static String idOf(String phone) {
		// Works only for users registered with password 123456.
		return value(call("UserLoginInfo", "phoneNumber", phone, "pwd", "123456"), "Id");
	}

	/** A new registered user that is not logged in on this device; returns its id. */
	protected static String someone() {
		return idOf(newUser("123456"));
	}

	/** A new user logged in through the login screen; returns its id. */
	protected static String me() {
		return login(newUser("123456"), "123456");
	}

	/** Logs in through the login screen's own controls and waits until the user is stored. */
	protected static String login(String phone, String pwd) {
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_tel, phone);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_login);
		// Finishing marks the login as done, and userId() then reads the stored user.
		waitFor(login::isFinishing);
		return userId();
	}

	protected static String userId() {
		return ((com.example.link.entity.UserInfos) SharedPreferencesUtil.readInfo(app())).getId();
	}

	/** The user asks a question as the ask screen posts it, in category jiameng; returns its id. */
	protected static String ask(String asker, String text, int reward) {
		return ask(asker, text, reward, "jiameng", false, "");
	}

	/** The same with a category keyword, the ask-experts box and a Base64 picture. */
	protected static String ask(String asker, String text, int reward, String type, boolean experts, String picture) {
		call("GetProblem", "NameId", asker, "Problem", text, "Images", picture, "CaiFuZhi", "" + reward, "WenTiFeiLei", type,
				"ZhuanJia", experts ? "1" : "0");
		// Page 1 with count 1 is taken to hold the question just asked.
		return value(call("MyQuestionsUnite", "nameId", asker, "pageIndex", "1", "count", "1"), "Id");
	}

	/** A message in the answerer's thread on the question, sent by the answerer (the first one is the answer). */
	protected static void answer(String question, String answerer, String text) {
		call("GetZuiFuProblem", "WenTiId", question, "NameId", answerer, "Images", "", "Problem", text);
	}

	/** A follow-up from the asker to answerer on the question. */
	protected static void followUp(String question, String answerer, String text) {
		call("GetZuiWenProblem", "WenTiId", question, "NameId", answerer, "Images", "", "Problem", text);
	}

	/** A 60 x 40 picture as JPEG bytes. */
	protected static byte[] jpeg() {
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/**
	 * Plays the gallery for the screen's last picture request: the picture is registered where the
	 * request asks it to go (EXTRA_OUTPUT), else at a gallery Uri, which comes back as the result's data.
	 */
	protected static void pickPicture(Activity screen) {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// The app's own gallery request sets no EXTRA_OUTPUT, so it gets the gallery Uri.
		Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Uri picture = out != null ? out : Uri.parse("content://media/external/images/media/1");
		byte[] jpeg = jpeg();
		// The supplier makes a fresh stream on every open, so the picture can be read more than
		// once.
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));
		// Delivered to onActivityResult under the request's own code.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Row position as the list shows it (headers included), drawn by the list's adapter. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row at this position (headers included), as a finger on the list does. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list on a pager's page, once the pager has made the page's fragment. */
	protected static ListView tab(FragmentActivity screen, int position) {
		// The tag FragmentPagerAdapter gives each page's fragment.
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		waitFor(() -> {
			Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null;
		});
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
	}

	/**
	 * Drags the list's pull-refresh view by dy pixels and lets go: down from the list's top
	 * refreshes, up from its end loads more.
	 */
	protected static void drag(ListView list, int dy) {
		// Scrolls to the end for an upward drag and to the top otherwise, so the list sits where a
		// pull may start. The 100 ms lets it lay out.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The list's parent must be the pull-refresh view.
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// Down at y 400, then moves to half of dy and to all of dy, then release there. For dy 300
		// the y values are 400, 550, 700, 700. The half step must exceed the touch slop, and dy /
		// 2 must reach the threshold to refresh.
		int[] ys = { 0, dy / 2, dy, dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, 400 + ys[i], 0));
	}

	/** Whether the pull-refresh view still shows its refreshing or loading spinner. */
	protected static boolean busy(View view) {
		if (view instanceof TextView) {
			String s = ((TextView) view).getText().toString();
			// These are the texts PullRefreshView shows while working, so change them there and
			// here together.
			return s.equals("正在刷新") || s.equals("正在加载");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (busy(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	/** The latest dialog asks to log in, and its OK opens the login screen. */
	protected static void loginAsked() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Must match the dialog's message exactly.
		assertEquals("请先登录", shadowOf(ask).getMessage().toString());
		ok(ask);
		next(UserLoginActivity.class);
	}

	/** Presses the dialog's OK button; the dialog hands the press on through the main looper. */
	protected static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result that callee finished with back to caller, as the system would. */
	protected static void result(Activity caller, Activity callee) {
		// The callee's own intent stands in for the request.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	private static android.net.NetworkInfo network;

	protected static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved for online(). Calling offline() twice saves null.
		network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** Back on the network that offline() took away. */
	protected static void online() {
		// Without an earlier offline(), this sets the active network to null.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}
}
