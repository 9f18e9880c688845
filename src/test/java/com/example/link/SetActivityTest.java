/*
 * Robolectric tests for the settings screen and the screens it opens: password change, feedback,
 * the about and protocol texts, logout, and the version check that ends in an install intent.
 * Tests that need a user either create and log one in or use me(). Logout is checked against a
 * personal tab held open by a controller, so that tab can be paused and resumed around it. The
 * version test changes the server's version for one click and puts it back in a finally block.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.example.link.system_set.IdeaActivity;
import com.example.link.system_set.UpdatePwdActivity;
import com.jj.Service.UpdateService;

/** The settings, and the version check from the settings. */
public class SetActivityTest extends AppTestBase {

	@Test
	public void changePasswordLogsOut() {
		String phone = newUser("pass123");
		login(phone, "pass123");
		click(start(SetActivity.class), R.id.btn_set_pwd);
		UpdatePwdActivity pwd = next(UpdatePwdActivity.class);
		type(pwd, R.id.et_old_pwd, "pass123");
		type(pwd, R.id.et_new_pwd, "newpass1");
		click(pwd, R.id.btn_submit_update);
		// The password screen finishes after a successful change, and that is the signal to check
		// the result.
		waitFor(pwd::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// An empty user id means the change logged the user out. The next login proves the new
		// password works.
		assertEquals("", userId());
		login(phone, "newpass1");
	}

	@Test
	public void passwordChecks() {
		UpdatePwdActivity pwd = start(UpdatePwdActivity.class);
		click(pwd, R.id.btn_submit_update);
		// With no one logged in, submitting only asks for a login.
		loginAsked();

		me();
		type(pwd, R.id.et_old_pwd, "pass124");
		click(pwd, R.id.btn_submit_update);
		// With only the old password typed, the local check answers with pwd_equality, with no
		// request made.
		assertEquals(app().getString(R.string.pwd_equality), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedback() {
		me();
		click(start(SetActivity.class), R.id.btn_idea);
		IdeaActivity idea = next(IdeaActivity.class);
		click(idea, R.id.btn_submit);
		// Empty feedback is refused with alert_answer_nulls.
		assertEquals(app().getString(R.string.alert_answer_nulls), ShadowToast.getTextOfLatestToast());
		type(idea, R.id.et_idea_content, "希望增加夜间模式");
		click(idea, R.id.btn_submit);
		waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The text box is emptied once the feedback is sent.
		assertEquals("", text(idea, R.id.et_idea_content));
	}

	@Test
	public void aboutAndProtocolTexts() {
		SetActivity set = start(SetActivity.class);
		click(set, R.id.btn_about);
		UseProtocolActivity about = next(UseProtocolActivity.class);
		assertEquals("公司介绍", text(about, R.id.tv_titile_text));
		assertTrue(text(about, R.id.tv_protocol).startsWith("关于我们\n"));
		click(set, R.id.btn_use_protocol);
		UseProtocolActivity protocol = next(UseProtocolActivity.class);
		assertTrue(text(protocol, R.id.tv_protocol).startsWith("用户使用协议\n"));
	}

	@Test
	public void logOutRedrawsPersonalTab() {
		String phone = newUser("pass123");
		login(phone, "pass123");
		// A controller keeps the tab alive so it can be paused before settings opens and resumed
		// after logout, as when the user returns to it.
		ActivityController<MySelfActivity> tab = Robolectric.buildActivity(MySelfActivity.class).setup();
		waitFor(() -> phone.equals(text(tab.get(), R.id.tv_name)));
		tab.pause();
		SetActivity set = start(SetActivity.class);
		click(set, R.id.btn_exit);
		// Logout finishes the settings screen at once.
		assertTrue(set.isFinishing());
		assertEquals("", userId());
		tab.resume();
		// On resume the tab redraws for no user, with the login button and the on_login text.
		assertEquals("登录", text(tab.get(), R.id.btn_sign_in));
		assertEquals(app().getString(R.string.on_login), text(tab.get(), R.id.tv_money));
	}

	@Test
	public void versionCheckAndUpdate() {
		SetActivity set = start(SetActivity.class);
		click(set, R.id.btn_new_version);
		waitFor(() -> "已是更新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Version 2 is set only for this click and reset in finally, so other tests keep seeing
		// version 1 even if the wait fails.
		try {
			server.setVersion("2");
			click(set, R.id.btn_new_version);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			server.setVersion("1");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(update).getTitle());
		// Accepting the upgrade dialog starts UpdateService, which shows up once the main looper
		// has run.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		// Robolectric does not run started services by itself, so the service is built and started
		// with the recorded intent.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The service ends by opening the downloaded file as an APK, and the file must not be
		// empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
