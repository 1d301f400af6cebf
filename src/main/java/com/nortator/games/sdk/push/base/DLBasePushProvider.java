/*
 * Contract each push component implements: register and unregister, report its registration id and
 * platform name, and state whether the device is supported.
 */
package com.nortator.games.sdk.push.base;

import android.content.Context;

/**
 * 推送组件的入口, 由 PushPluginsUtils 以类名创建(需要无参构造)
 */
public abstract class DLBasePushProvider {

    /**
     * 注册推送, 结果由组件的接收者交给 DLPushHandler
     */
    public abstract void register(Context context);

    public abstract void unRegister(Context context);

    /**
     * 已注册时的注册id, 未注册时为空
     */
    public abstract String getRegisterId(Context context);

    public abstract String getPlatformName();

    public abstract boolean isSupport(Context context);
}
