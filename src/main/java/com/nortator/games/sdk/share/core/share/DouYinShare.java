/*
 * Reaches the optional DouYin share component entirely through reflection, so the core module
 * compiles and runs whether or not that component is packaged. Each public method forwards its
 * arguments to a static method of the same name on the component class, if one exists. Calls are
 * stateless except for the singleton.
 */
package com.nortator.games.sdk.share.core.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.lang.reflect.Method;

/**
 * 抖音分享
 */
public class DouYinShare {

    private static final String DOUYIN_SHARE = "com.nortator.games.sdk.douyinshare.DouYinSharePlugin";

    public void attachBaseContext(Context base) {
        invoke("attachBaseContext", new Class[]{Context.class}, base);
    }

    public void onAppCreate(Application application) {
        invoke("onAppCreate", new Class[]{Application.class}, application);
    }

    public void init() {
        invoke("init", new Class[0]);
    }

    public void startRecord() {
        invoke("startRecord", new Class[0]);
    }

    public void stopRecord() {
        invoke("stopRecord", new Class[0]);
    }

    public void saveVideoToAlbum() {
        invoke("saveVideoToAlbum", new Class[0]);
    }

    /**
     * 抖音返回游戏时带回的分享结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Intent type and the two int types must match the plugin's static method exactly, or
        // getDeclaredMethod treats it as absent.
        invoke("onActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    /**
     * 抖音分享组件, 不存在时为 null
     */
    public Class getDouYin() {
        // The class is looked up by name on every call, and nothing is cached.
        try {
            return Class.forName(DOUYIN_SHARE);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 调用组件的静态方法; 组件不存在或没有这一步时不做处理
     */
    private void invoke(String name, Class[] types, Object... args) {
        Class clazz = getDouYin();
        if (clazz != null) {
            try {
                // getDeclaredMethod sees only methods declared on that class itself. setAccessible
                // allows non-public ones, and the null receiver means only static methods can
                // succeed.
                Method method = clazz.getDeclaredMethod(name, types);
                method.setAccessible(true);
                method.invoke(null, args);
            } catch (NoSuchMethodException e) {
                // 组件没有这一步
            } catch (Exception e) {
                // Any other failure, including an exception thrown inside the target, is logged
                // under the method name and not rethrown.
                PlatformLog.e("抖音分享组件-" + name + "()->异常:" + e.toString());
            }
        }
    }

    public static DouYinShare getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static DouYinShare INSTANCE = new DouYinShare();
    }

    private DouYinShare() {
        // While the holder class is initialising, getInstance still sees null, so the first
        // construction passes. Any later construction finds the instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DouYinShare 对象!");
        }
    }
}
