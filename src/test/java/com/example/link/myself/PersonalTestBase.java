package com.example.link.myself;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.widget.ListView;

import com.example.link.AppTestBase;
import com.example.link.MySelfActivity;

/**
 * Helpers for the personal-centre tests: the other users' actions (and data that no working
 * screen can make) are posted to the web service stand-in as the app would post them.
 */
abstract class PersonalTestBase extends AppTestBase {
	/** Every value of a key in a reply, in order. */
	static List<String> values(String reply, String key) {
		List<String> all = new ArrayList<>();
		// Only values written as quoted strings match. Numbers, booleans and nulls are skipped, so
		// {"a":"x","a":1} gives [x].
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
		while (m.find())
			all.add(m.group(1));
		return all;
	}

	/** The personal centre, then the screen behind one of its buttons. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		// Goes through MySelfActivity's button, so the screen gets the intent that button builds.
		click(start(MySelfActivity.class), button);
		return next(screen);
	}

	static int rows(ListView list) {
		// The count includes header and footer views, because a ListView with headers wraps its
		// adapter. A list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
