/*
 * Drives the personal tab with a logged-in user across role values. Each server role change is
 * followed by a new tab, because the profile is only read by the tab's automatic log-in. The tests
 * also cover a once-a-day sign-in from two open tabs, the log-in prompt for every control when
 * logged out, and the stored user shown when offline.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** The personal tab logs in by itself, shows the profile summary, and signs in once a day. */
public class MySelfActivityTest extends AppTestBase {

	@Test
	public void autoLogInShowsProfileForEachRole() {
		String phone = newUser("pass123");
		String id = login(phone, "pass123");
		// A fresh user shows wealth 0 and the first level, and still has the VIP button.
		MySelfActivity me = loaded();
		assertEquals(phone, text(me, R.id.tv_name));
		assertEquals("财富值：0", text(me, R.id.tv_money));
		assertEquals("一级", text(me, R.id.tv_great));
		assertEquals(View.VISIBLE, me.findViewById(R.id.btn_add_vip).getVisibility());

		// Role "3" hides the VIP button and gives the level label the VIP background.
		server.setProblemsType(id, "3");
		me = loaded();
		assertEquals(View.GONE, me.findViewById(R.id.btn_add_vip).getVisibility());
		assertEquals(R.drawable.icon_vip, shadowOf(me.findViewById(R.id.tv_great).getBackground()).getCreatedFromResId());

		// Role "0" hides the level label and puts a single child in the badge group.
		server.setProblemsType(id, "0");
		me = loaded();
		assertEquals(View.GONE, me.findViewById(R.id.tv_great).getVisibility());
		assertEquals(1, ((ViewGroup) me.findViewById(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void dailySignInOnce() {
		me();
		MySelfActivity me = loaded();
		// Opened before signing in, this tab still offers the button, so its later tap reaches the
		// server, which answers that the user has already signed in.
		MySelfActivity older = loaded();
		assertEquals("签到", text(me, R.id.btn_sign_in));
		click(me, R.id.btn_sign_in);
		waitFor(() -> app().getString(R.string.signin_yes).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已签到", text(me, R.id.btn_sign_in));

		// Checks the second tap on the stale tab: the server must answer with the
		// already-signed-in toast.
		click(older, R.id.btn_sign_in);
		waitFor(() -> app().getString(R.string.signin_befor).equals(ShadowToast.getTextOfLatestToast()));
		MySelfActivity later = loaded();
		assertEquals("已签到", text(later, R.id.btn_sign_in));
		// A tab opened after signing in shows the signed label and cannot be tapped.
		assertFalse(later.findViewById(R.id.btn_sign_in).isClickable());
	}

	@Test
	public void loggedOutControlsAskForLogIn() {
		MySelfActivity me = start(MySelfActivity.class);
		for (int control : new int[] { R.id.iv_heard_icon, R.id.btn_sign_in, R.id.btn_my_share, R.id.btn_my_query,
				R.id.btn_my_answer, R.id.btn_my_talk, R.id.btn_my_put, R.id.btn_my_activity }) {
			// loginAsked follows each click, so every control is checked on its own.
			click(me, control);
			loginAsked();
		}
	}

	@Test
	public void offlineShowsStoredUser() {
		String phone = newUser("pass123");
		login(phone, "pass123");
		offline();
		MySelfActivity me = start(MySelfActivity.class);
		// Offline, the tab shows the network toast and still fills the name from the stored user.
		assertEquals(app().getString(R.string.network_state), ShadowToast.getTextOfLatestToast());
		assertEquals(phone, text(me, R.id.tv_name));
	}

	/** A new personal tab, once its automatic log-in has answered. */
	private static MySelfActivity loaded() {
		MySelfActivity me = start(MySelfActivity.class);
		// The name comes from the stored user info; the wait ends only when the tab's own log-in
		// has filled tv_name with it.
		String name = ((UserInfos) SharedPreferencesUtil.readInfo(app())).getName();
		waitFor(() -> name.equals(text(me, R.id.tv_name)));
		return me;
	}
}
