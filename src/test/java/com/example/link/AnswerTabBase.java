package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

/** Helpers for the Answer tab's tests: test data made at the web service, list rows, results. */
public abstract class AnswerTabBase extends AppTestBase {
	/** The seeded expert (ProblemsType "0") that the login tests use. */
	protected static final String EXPERT_PHONE = "13900000001";
	/** The id of a registered user, read from the web service's login reply. */
	protected static String idOf(String phone) {
		try {
			return new JSONArray(call("UserLoginInfo", "phoneNumber", phone, "pwd", "123456")).getJSONObject(1)
					.getJSONArray("T1").getJSONObject(0).getString("Id");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** A new question by a fresh user, with this text, reward, category keyword and ask-experts box. */
	protected static String ask(String text, int reward, String type, boolean experts) {
		String id = idOf(newUser("123456"));
		call("GetProblem", "NameId", id, "Problem", text, "Images", "", "CaiFuZhi", "" + reward, "WenTiFeiLei", type, "ZhuanJia",
				experts ? "1" : "0");
		return text;
	}

	/** The id of the question with this text. */
	protected static String questionId(String text) {
		return call("GetBeInterestedLike", "ProblemLike", text, "pageIndex", "1", "count", "1").replaceAll(".*\"Id\":\"(\\d+)\".*", "$1");
	}

	/** The text of view id in each row the list's adapter binds (rows without that view are skipped). */
	protected static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}

	/** Hands the result that callee finished with back to caller, as the system would. */
	protected static void result(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The latest dialog asks to log in; its positive button opens the login screen. */
	protected static void loginDialogOpensLogin() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(UserLoginActivity.class);
	}

	protected static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
