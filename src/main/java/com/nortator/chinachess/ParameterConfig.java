/*
 * Holds constants for this build: the store package name for the channel, then app IDs, keys and
 * secrets for the ads, analytics, QQ login, WeChat login and short-video SDKs. Each group sits
 * under its own comment.
 */
package com.nortator.chinachess;

public class ParameterConfig {

	public static final String CHANNEL_PAKAGENAME = "com.xiaomi.market";

    //micode
	public static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
	public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";
	public static final String XIAOMI_APPSECRET = "YOUR_XIAOMI_APP_SECRET";
    public static final String AD_APP_ID="YOUR_AD_APP_ID";
    //友盟统计
	public static final String UMENG_APP_KEY="YOUR_UMENG_APP_KEY";
	//QQ登录
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	public static final String QQ_APP_SCERET="YOUR_QQ_APP_SECRET";
	//微信登录
	public static final String WECHAT_APP_ID="YOUR_WECHAT_APP_ID";
	public static final String WECHAT_APP_SCERET="YOUR_WECHAT_APP_SECRET";
	//抖音
	public static final String DOUYIN_CLIENT_KEY="YOUR_DOUYIN_CLIENT_KEY";
	public static final String DOUYIN_CLIENT_SECRET="YOUR_DOUYIN_CLIENT_SECRET";
}
