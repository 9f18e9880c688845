/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), written from its caller
 * ShareUseActivity: only NAME is used, and ShareSDK.getPlatform(NAME) gives the platform object.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
