/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments),
 * written from its caller ShareUseActivity: only NAME is used, and ShareSDK.getPlatform(NAME) gives
 * the platform object.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
