package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;


/** Set-up and reading helpers shared by the question-and-answer tests. */
abstract class QaTestBase extends AppTestBase {
	/**
	 * Counts calls, so two texts differ even when the nanosecond value repeats.
	 */
	private static int texts;

	/** Text no other test has used, so a search or a list row finds exactly this test's data. */
	static String unique(String prefix) {
		// E.g. nanoTime 9876543210 on the third call gives prefix + "543210_3".
		return prefix + System.nanoTime() % 1000000 + "_" + ++texts;
	}

	/** Opens the newest question from the home list, as a tap on its row does. */
	static ProblemDetailActivity openFromHome(String question) {
		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// Row 0 is the carousel header, so the newest question is row 1.
		waitFor(() -> list.getCount() > 1 && question.equals(text(row(list, 1), R.id.tv_query_content)));
		// Drops activities started earlier, so next() returns the detail screen opened by this
		// tap.
		shadowOf(app()).clearNextStartedActivities();
		// Position 1 counts the header, matching the row index.
		list.performItemClick(list.getChildAt(1), 1, 0);
		return next(ProblemDetailActivity.class);
	}

	/** The latest dialog, after checking its message. */
	static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is a CharSequence, so it is compared as a String.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	static boolean dialogShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	/** True once the image view shows the 60 x 40 picture itself rather than a placeholder. */
	static boolean showsPicture(ImageView view) {
		Drawable d = view.getDrawable();
		return d != null && d.getIntrinsicWidth() == 60 && d.getIntrinsicHeight() == 40;
	}
}
