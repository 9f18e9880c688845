package com.example.link.myself;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.link.AppTestBase;
import com.example.link.MySelfActivity;
import com.example.link.R;

/**
 * Helpers for the personal-centre tests: the other users' actions (and data that no working
 * screen can make) are posted to the web service stand-in as the app would post them.
 */
abstract class PersonalTestBase extends AppTestBase {
	static final String PWD = "123456";
	/** The first value of a key in a reply. */
	static String value(String reply, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
		if (!m.find())
			throw new AssertionError("no " + key + " in " + reply);
		return m.group(1);
	}

	/** Every value of a key in a reply, in order. */
	static List<String> values(String reply, String key) {
		List<String> all = new ArrayList<>();
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
		while (m.find())
			all.add(m.group(1));
		return all;
	}

	/** A new user logged in through the login screen; returns its id. */
	static String me() {
		return login(newUser(PWD), PWD);
	}
	/** A question asked by the user, as the ask screen posts it; returns its id. */
	static String ask(String asker, String text, int reward) {
		call("GetProblem", "NameId", asker, "Problem", text, "Images", "", "CaiFuZhi", "" + reward, "WenTiFeiLei", "jiameng",
				"ZhuanJia", "0");
		return value(call("MyQuestionsUnite", "pageIndex", "1", "count", "1", "nameId", asker), "Id");
	}

	/** An answer (or an answerer's further reply) as the dialogue screen posts it. */
	static void answer(String answerer, String question, String text) {
		call("GetZuiFuProblem", "WenTiId", question, "NameId", answerer, "Images", "", "Problem", text);
	}

	/** The personal centre, then the screen behind one of its buttons. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		click(start(MySelfActivity.class), button);
		return next(screen);
	}

	/** The list of a pager tab, once the pager has made the tab's fragment. */
	static ListView tab(FragmentActivity screen, int position) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Row position as the list shows it (headers included), drawn by the list's adapter. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	/** Scrolls the list to its end, then drags its pull-to-refresh view up by 300 px and lets go. */
	static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		int[] ys = { 400, 300, 100 };
		for (int i = 0; i < ys.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
