/*
 * Bridges to a WeChat share plugin class supplied by PluginUtils, calling its methods by name
 * through reflection. Each method fetches the class, looks up the declared method by name and
 * parameter types, makes it accessible and invokes it. When the plugin class is null nothing
 * happens, and any reflection error is logged rather than thrown. ShareUtils calls setShareScene
 * before it creates a platform object. The three login methods forward success with its code,
 * failure, or cancellation to the plugin.
 */
package com.nortator.games.sdk.share.core.share;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.plugins.PluginUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 微信分享
 */

public class WeChatShare {

	public void init() {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("init");
				method.setAccessible(true);
				method.invoke("init");
			} catch (Exception e) {
				PlatformLog.e("反射获取 WX分享初始化方法 发生异常" + e.toString());
			}
		}
	}

	public void wechatLogin(OnWeChatLoginCallback callback) {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("wechatLogin", OnWeChatLoginCallback.class);
				method.setAccessible(true);
				method.invoke("wechatLogin", callback);
			} catch (Exception e) {
				PlatformLog.e("反射获取 WX分享中的微信登录 发生异常" + e.toString());
			}
		}
	}

	//设置分享场景(会话/朋友圈)
	public void setShareScene(int platform) {
		// ShareUtils passes the SharePlatform id unchanged, so 0 stands for a chat session and 1
		// for the timeline.
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("setShareScene", int.class);
				method.setAccessible(true);
				method.invoke("setShareScene", platform);
			} catch (Exception e) {
				PlatformLog.e("反射获取 WX分享中的setShareScene() 发生异常" + e.toString());
			}
		}
	}

	/**
	 * The code string is handed to the plugin's loginSuccess(String) unchanged, and a missing
	 * plugin drops it silently.
	 */
	public void loginSuccess(String code) {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("loginSuccess", String.class);
				method.setAccessible(true);
				method.invoke("loginSuccess", code);
			} catch (Exception e) {
				PlatformLog.e("WX分享组件-loginSuccess()->异常:" + e.toString());
			}
		}
	}


	public void loginFailed() {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("loginFailed");
				method.setAccessible(true);
				method.invoke("loginFailed");
			} catch (Exception e) {
				PlatformLog.e("WX分享组件-loginFailed()->异常:" + e.toString());
			}
		}
	}


	public void loginCancel() {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("loginCancel");
				method.setAccessible(true);
				method.invoke("loginCancel");
			} catch (Exception e) {
				PlatformLog.e("WX分享组件-loginCancel()->异常:" + e.toString());
			}
		}
	}

	/**
	 * Returns the plugin's callback cast to OnShareCallback. It returns null when the plugin or
	 * method is missing, or when the call or the cast fails, since ClassCastException is caught
	 * too.
	 */
	public OnShareCallback getShareCallback() {
		Class clazz = PluginUtils.getWeChatShare();
		if (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod("onShareCallback");
				method.setAccessible(true);
				return (OnShareCallback) method.invoke("onShareCallback");
			} catch (Exception e) {
				PlatformLog.e("WX分享组件-onShareCallback()->异常:" + e.toString());
			}
		}
		return null;
	}

	public static WeChatShare getInstance() {
		return SingleHolder.INSTANCE;
	}

	private static class SingleHolder {
		private static WeChatShare INSTANCE = new WeChatShare();
	}

	/**
	 * Same guard as DLShare: the holder's first construction sees a null INSTANCE, and any later
	 * one throws.
	 */
	private WeChatShare() {
		if (getInstance() != null) {
			throw new RuntimeException("禁止使用反射来创建 WeChatShare 对象!");
		}
	}

}
