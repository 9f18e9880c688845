/*
 * Stand-in for ShareSDK's platform class (cn.sharesdk.framework.Platform), written from its callers
 * in this app (UserLoginActivity, ShareUseActivity). It does not reach any real platform: showUser
 * signs in a fixed local account for this platform and share reports success at once.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import com.zc.linkwenwen.volley.MyHttp;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True once an account is signed in and not removed. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored in this stub; in ShareSDK, true turns off sign-in through the platform's installed
	 * app.
	 */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Signs in this platform's account (user id like "qzone_1") and reports it to the listener,
	 * on the calling thread, with ACTION_USER_INFOR. The avatar is the placeholder image of the
	 * web service the app talks to.
	 */
	public void showUser(String account) {
		// The account argument is ignored here, while ShareSDK looks up that account (its own for
		// null).
		signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		res.put("icon", db.userIcon);
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/** Nothing is sent anywhere: the share succeeds at once, on the calling thread. */
	public void share(ShareParams params) {
		signIn();
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, null);
		}
	}

	private void signIn() {
		db.userId = name.toLowerCase() + "_1";
		db.userName = name + "用户";
		db.userIcon = MyHttp.USER_TEST_VERSION.replace("/android_app_version.txt", "")
				+ "/images/placeholder.png";
	}

	public static class ShareParams {
		String title, titleUrl, text;
		Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
