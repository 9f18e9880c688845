/*
 * Robolectric tests for the login screen, covering phone-and-password login, the third-party
 * buttons and the input checks. A successful login finishes the screen with RESULT_OK and leaves
 * the user stored in shared preferences, where user() reads it back. The third-party test first
 * points the avatar download at a missing path so the first attempt fails. It restores that
 * address in a finally block before retrying.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;

/** Log in with phone and password, or through QZone / Sina Weibo. */
public class UserLoginActivityTest extends AppTestBase {

	@Test
	public void phoneLogInStoresUserAndReturnsOk() {
		String phone = newUser("pass123");
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_tel, phone);
		type(login, R.id.et_pwd, "pass123");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// A login started from another screen reports success through RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, user().getName());
		// The phone number is also saved for automatic login.
		assertEquals(phone, SharedPreferencesUtil.readAutoUserPwd(app()).getTel());
	}

	@Test
	public void thirdPartyLogIn() {
		UserLoginActivity login = start(UserLoginActivity.class);
		// The platform's avatar (an address next to USER_TEST_VERSION) fails to download first.
		String version = MyHttp.USER_TEST_VERSION;
		MyHttp.USER_TEST_VERSION = server.url() + "/gone/android_app_version.txt";
		try {
			click(login, R.id.btn_qq);
			waitFor(() -> app().getString(R.string.system_busy).equals(ShadowToast.getTextOfLatestToast()));
			// The failed attempt must close its progress dialog and not leave it spinning.
			assertFalse(CustomProgressDialog.customProgressDialog.isShowing());
		} finally {
			MyHttp.USER_TEST_VERSION = version;
		}
		// With the address restored, the same button now completes the login.
		click(login, R.id.btn_qq);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(app().getString(R.string.auth_complete), ShadowToast.getTextOfLatestToast());
		assertEquals("QZone用户", user().getName());
		// The stored avatar address points at the test server's images path.
		assertTrue(user().getImages().startsWith(server.url() + "/images/"));
	}

	@Test
	public void logInChecks() {
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_tel, newUser("pass123"));
		click(login, R.id.btn_login);
		// A missing password is caught locally, so the toast is already there right after the
		// click.
		assertEquals(app().getString(R.string.please_input_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.btn_login);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A wrong password keeps the screen open and stores no user.
		assertEquals("", userId());

		offline();
		click(login, R.id.btn_login);
		// Offline, the network check runs before any request, so its toast is immediate.
		assertEquals(app().getString(R.string.network_state), ShadowToast.getTextOfLatestToast());
	}

	private static UserInfos user() {
		return (UserInfos) SharedPreferencesUtil.readInfo(app());
	}
}
