/*
 * Entry point of the share module, relaying host lifecycle points to the DouYin and WeChat share
 * singletons. attachBaseContext and onAppCreate are called from the Application and shareInit from
 * an Activity. share turns a platform id into a Platform object through ShareUtils, while the
 * recording calls go straight to DouYinShare.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.share.DouYinShare;
import com.nortator.games.sdk.share.core.share.WeChatShare;
import com.nortator.games.sdk.share.core.utils.ShareUtils;

public class DLShare {

    public void attachBaseContext(Context base){
        DouYinShare.getInstance().attachBaseContext(base);
    }

    public void onAppCreate(Application application) {
        // 注册生命周期监听管理
        DLCore.lifecycle().addObserver(new ShareLifecycleImpl());
        DouYinShare.getInstance().onAppCreate(application);
    }

    /**
     * Stores the activity in the static Platform.mActivity that platform objects share, then
     * starts a background wipe of the cached share images.
     */
    public void shareInit(Activity activity) {
        Platform.mActivity = activity;
        WeChatShare.getInstance().init();
        DouYinShare.getInstance().init();
        ShareUtils.clearCache(activity.getApplicationContext());
    }

    public void authorizeWeChatLogin(OnWeChatLoginCallback callback) {
        WeChatShare.getInstance().wechatLogin(callback);
    }

    /**
     * An unknown platform id, or a plugin that cannot be created, gives null here, so nothing is
     * shared and the callback is never invoked.
     */
    public void share(int platform, ShareInfo shareInfo, OnShareCallback callback) {
        Platform target = ShareUtils.getPlatform(platform);
        if (target != null) {
            target.share(shareInfo, callback);
        }
    }

    public void startRecord(){
        DouYinShare.getInstance().startRecord();
    }

    public void stopRecord(){
        DouYinShare.getInstance().stopRecord();
    }

    public void saveVideoToAlbum(){
        DouYinShare.getInstance().saveVideoToAlbum();
    }

    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }

    /**
     * While the holder class is being initialized, INSTANCE is still null, so the first
     * construction passes and any later one, such as through reflection, throws.
     */
    private DLShare() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLShare 对象!");
        }
    }

}
