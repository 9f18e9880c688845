/*
 * Stand-in for ShareSDK's account store (cn.sharesdk.framework.PlatformDb), written from its callers
 * in this app. Platform fills it when it signs in; every value is null before that.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	/**
	 * Held in memory only, unlike ShareSDK, which keeps these on the device between runs.
	 */
	String userId, userName, userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
