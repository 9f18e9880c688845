package com.example.link.see;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.link.AppTestBase;
import com.example.link.R;
import com.example.link.SeeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Helpers shared by the Discover tab's tests: every screen is opened from its button on SeeActivity. */
abstract class SeeTestBase extends AppTestBase {

	/** In the app the home tab, always shown first, sets up the image loader the Discover screens use. */
	@Before
	public void homeTabLoadedImages() {
		// Runs before each test, because the tests open Discover screens directly without the home
		// tab.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
	}

	/** Taps a button on the Discover tab and returns the screen it opens. */
	static <T extends Activity> T fromSee(int button, Class<T> screen) {
		click(start(SeeActivity.class), button);
		return next(screen);
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/** The list's rows without its header, as the adapter draws them. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		if (adapter != null)
			for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
				rows.add(adapter.getView(i, null, list));
		return rows;
	}

	static int count(ListView list) {
		return rows(list).size();
	}

	/** The texts of one view id over all rows. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list))
			texts.add(text(row, id));
		return texts;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a Toast with this text. */
	static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The list, once it has rows. */
	static ListView loaded(ListView list) {
		waitFor(() -> count(list) > 0);
		return list;
	}

	/** Drags the pull-refresh list by dy pixels (down refreshes, up loads more) and waits for the reply. */
	static void pull(Activity screen, int dy) {
		// Settling first keeps an earlier load's reply from being taken for this drag's reply.
		settled(screen);
		drag(list(screen), dy);
		settled(screen);
	}

	/** Waits until the screen's pull-refresh list has its reply. */
	static void settled(Activity screen) {
		// Every Discover list screen wraps its list in this pull-refresh view.
		waitFor(() -> !busy(screen.findViewById(R.id.four_pull_refresh_view)));
	}
}
