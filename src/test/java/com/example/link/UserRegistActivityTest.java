/*
 * Robolectric tests for registration with a phone number and an SMS code. The code screen
 * registers SMS event handlers, so the first test clears every handler before it starts. Sending a
 * code shows a notification, and smsCode reads the digits back from it. The flow then checks the
 * resend countdown, the success dialog and a login with the new password. registerChecks walks the
 * local checks in order (phone format, password length, empty code) before the server's wrong-code
 * reply.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;

/** Register with a phone number and the SMS code (SMSSDK stand-in), then log in. */
public class UserRegistActivityTest extends AppTestBase {

	@Test
	public void registerWithSmsCodeThenLogIn() {
		// Register screens of earlier tests are never destroyed, so their handlers would still listen.
		cn.smssdk.SMSSDK.unregisterAllEventHandler();
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.btn_regster);
		UserRegistActivity regist = next(UserRegistActivity.class);
		String phone = newPhone();
		type(regist, R.id.et_phone_number, phone);
		click(regist, R.id.btn_send_code);
		waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		Button send = (Button) regist.findViewById(R.id.btn_send_code);
		// After a send, the button counts down with a seconds suffix and cannot be clicked until
		// that ends.
		waitFor(() -> send.getText().toString().endsWith("秒后重新获取"));
		assertFalse(send.isClickable());

		type(regist, R.id.et_verify, smsCode());
		// The code was sent to phone: that number is registered, whatever the field holds now.
		type(regist, R.id.et_phone_number, newPhone());
		type(regist, R.id.et_pwd, "secret1");
		click(regist, R.id.btn_regist);
		AlertDialog result = resultDialog();
		assertEquals("注册成功", shadowOf(result).getMessage());
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the dialog's OK action finish the register screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(regist.isFinishing());
		// The phone the code was sent to logs in, not the number typed later.
		login(phone, "secret1");
	}

	@Test
	public void registerChecks() {
		UserRegistActivity regist = start(UserRegistActivity.class);
		type(regist, R.id.et_phone_number, "12345678901");
		click(regist, R.id.btn_send_code);
		// This eleven-digit number fails the phone format check, so no code is sent.
		assertEquals(app().getString(R.string.tel_format), ShadowToast.getTextOfLatestToast());

		type(regist, R.id.et_phone_number, newPhone());
		click(regist, R.id.btn_send_code);
		type(regist, R.id.et_pwd, "12345");
		click(regist, R.id.btn_regist);
		// Five characters are too short and six pass, so the next missing piece to be reported is
		// the code.
		assertEquals(app().getString(R.string.alert_pwd_6bit), ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_pwd, "123456");
		click(regist, R.id.btn_regist);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_verify, "0000");
		click(regist, R.id.btn_regist);
		// A wrong code is only caught by the verification reply, so the toast is awaited.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String smsCode() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The newest notification is the latest code. Every non-digit is stripped from its text,
		// so a text with "1234" in it gives "1234".
		String text = shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		return text.replaceAll("\\D", "");
	}

	private static AlertDialog resultDialog() {
		// The result dialog appears asynchronously once registration replies.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
