/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat), written from its
 * caller ShareUseActivity: only NAME is used, and ShareSDK.getPlatform(NAME) gives the platform
 * object.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
