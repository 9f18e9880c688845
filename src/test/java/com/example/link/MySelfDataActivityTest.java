/*
 * Edits the profile from two entries: the personal tab's avatar and the settings screen. A saved
 * name is passed back to the personal tab, and a saved area lands in the stored user. A new
 * picture is uploaded, and it shows as a loaded image rather than a resource. Saving while logged
 * out asks for log-in.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.ImageView;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** Editing the profile (个人资料), from the personal tab's avatar and from the settings. */
public class MySelfDataActivityTest extends AppTestBase {

	@Test
	public void editFromAvatarShowsOnPersonalTab() {
		String phone = newUser("pass123");
		login(phone, "pass123");
		MySelfActivity me = start(MySelfActivity.class);
		// Waits for the tab's automatic log-in, so the data screen opens with the phone as the
		// current name.
		waitFor(() -> phone.equals(text(me, R.id.tv_name)));
		click(me, R.id.iv_heard_icon);
		MySelfDataActivity data = next(MySelfDataActivity.class);
		assertEquals(phone, text(data, R.id.et_name));
		type(data, R.id.et_name, "王掌柜");
		type(data, R.id.et_area, "杭州");
		click(data, R.id.btn_submit);
		waitFor(data::isFinishing);

		// Hands the finished data screen's result to the personal tab, which then shows the new
		// name.
		result(me, data);
		waitFor(() -> "王掌柜".equals(text(me, R.id.tv_name)));
		assertEquals("杭州", user().getArea());
	}

	@Test
	public void newAvatarFromSettingsShowsOnPersonalTab() {
		me();
		SetActivity set = start(SetActivity.class);
		click(set, R.id.btn_set_mess);
		MySelfDataActivity data = next(MySelfDataActivity.class);
		click(data, R.id.iv_heard_icon);
		pickPicture(data);
		click(data, R.id.btn_submit);
		waitFor(data::isFinishing);
		// The stored avatar address must point under the test server's images path, so the picture
		// was uploaded.
		assertTrue(user().getImages().startsWith(server.url() + "/images/"));
		ImageView avatar = (ImageView) start(MySelfActivity.class).findViewById(R.id.iv_heard_icon);
		// A drawable whose resource id is -1 was not built from a resource, so the picture loaded
		// in place of the placeholder.
		waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void loggedOutSaveAsksForLogIn() {
		MySelfDataActivity data = start(MySelfDataActivity.class);
		click(data, R.id.btn_submit);
		loginAsked();
	}

	private static UserInfos user() {
		return (UserInfos) SharedPreferencesUtil.readInfo(app());
	}
}
