package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.link.view.PullRefreshView;

/** Set-up and reading helpers shared by the question-and-answer tests. */
abstract class QaTestBase extends AppTestBase {
	private static int texts;

	/** Text no other test has used, so a search or a list row finds exactly this test's data. */
	static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000 + "_" + ++texts;
	}
	static JSONObject firstRow(String reply) {
		try {
			return new JSONArray(reply).getJSONObject(1).getJSONArray("T1").getJSONObject(0);
		} catch (JSONException e) {
			throw new AssertionError(reply, e);
		}
	}

	static String field(JSONObject row, String key) {
		try {
			return row.getString(key);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** A follow-up from the asker to answerer on the question. */
	static void followUp(String questionId, String answererId, String text) {
		call("GetZuiWenProblem", "WenTiId", questionId, "NameId", answererId, "Images", "", "Problem", text);
	}

	/** Opens the newest question from the home list, as a tap on its row does. */
	static ProblemDetailActivity openFromHome(String question) {
		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() > 1 && question.equals(text(row(list, 1), R.id.tv_query_content)));
		shadowOf(app()).clearNextStartedActivities();
		list.performItemClick(list.getChildAt(1), 1, 0);
		return next(ProblemDetailActivity.class);
	}

	/** The latest dialog, after checking its message. */
	static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	static boolean dialogShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 60 x 40 picture as JPEG bytes. */
	static byte[] jpeg() {
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/** True once the image view shows the 60 x 40 picture itself rather than a placeholder. */
	static boolean showsPicture(ImageView view) {
		Drawable d = view.getDrawable();
		return d != null && d.getIntrinsicWidth() == 60 && d.getIntrinsicHeight() == 40;
	}

	/**
	 * Plays the gallery for the screen's last picture request: the picture is registered where the
	 * request asks it to go (EXTRA_OUTPUT), else at a gallery Uri, which comes back as the result's data.
	 */
	static void pickPicture(Activity screen) {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Uri picture = out != null ? out : Uri.parse("content://media/external/images/media/1");
		byte[] jpeg = jpeg();
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** True while the pull view's header spinner shows. */
	static boolean headerSpinning(PullRefreshView pull) {
		return ((ViewGroup) pull.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE;
	}
}
