package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

/** Jobs 47-51 start from the personal centre's buttons, which first ask a logged-out user to log in. */
public class MySelfPersonalCentreTest extends AppTestBase {

	@Test
	public void personalCentreButtonsAskToLogInFirst() {
		MySelfActivity self = start(MySelfActivity.class);
		for (int button : new int[] { R.id.btn_my_query, R.id.btn_my_answer, R.id.btn_my_talk, R.id.btn_my_put, R.id.btn_my_activity }) {
			ShadowAlertDialog.reset();
			click(self, button);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
			assertNull(shadowOf(app()).getNextStartedActivity());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		click(self, R.id.btn_my_query);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(UserLoginActivity.class);
	}
}
