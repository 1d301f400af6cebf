package com.nortator.games.sdk.share.core.framework;

/**
 * 分享平台ID
 *
 */
public class SharePlatform {

	/**
	 * 微信会话
	 */
	public final static int WECHAT_SESSION = 0;
	/**
	 * 微信朋友圈
	 */
	public final static int WECHAT_TIMELINE = 1;
	/**
	 * 抖音
	 */
	public final static int DOUYIN = 5;
}
