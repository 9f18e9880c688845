/*
 * Stand-in for ShareSDK's Tencent Weibo platform (cn.sharesdk.tencent.weibo.TencentWeibo), written
 * from its caller ShareUseActivity: only NAME is used, and ShareSDK.getPlatform(NAME) gives the
 * platform object.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
