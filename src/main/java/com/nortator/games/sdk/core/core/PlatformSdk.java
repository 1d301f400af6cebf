/*
 * Static entry point for SDK services: it hands out the config and launcher singletons and keeps
 * the game Activity. It also shows and hides one shared loading dialog, forwards permission
 * requests and emulator checks, and routes game exit to a registered callback. The loading helpers
 * share the static mActivity and loadingDialog fields. Each showLoading replaces both, so a later
 * dismissLoading acts on whatever dialog was shown last.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.permissions.PlatformPermissions;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.plugins.launcher.LauncherPlugin;
import com.nortator.games.sdk.core.ui.LoadingDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.emulator.SecurityCheckUtil;

/**
 * 类名称: PlatformSdk
 * 内容摘要: 主要用来一些配置相关的设置
 */
public class PlatformSdk {

    /**
     * Last Activity passed to showLoading; dismissLoading posts through it, so it stays null until
     * the first showLoading.
     */
    private static Activity mActivity;
    private static LoadingDialog loadingDialog;

    public static ConfigImpl config(){
        return ConfigImpl.getInstance();
    }

    public static LauncherPlugin launcher(){
        return LauncherPlugin.getInstance();
    }

    /**
     * Set only through setGameActivity and null until then.
     */
    private static Activity gameActivity;

    public static void setGameActivity(Activity activity){
        PlatformSdk.gameActivity = activity;
    }

    public static Activity getGameActivity(){
        return PlatformSdk.gameActivity;
    }

    public static void showLoading(Activity activity){
        PlatformSdk.mActivity = activity;
        // All dialog work is posted to the UI thread, because Android dialogs must be created and
        // shown there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, where runOnUiThread executes at once, so the
                // previous dialog is dismissed before loadingDialog is overwritten and its
                // reference is lost.
                dismissLoading();

                loadingDialog = new LoadingDialog(mActivity);
                // A freshly built dialog is not yet showing, so in practice only the finishing
                // check can skip show().
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        });
    }

    public static void showLoading(Activity activity,String title){
        PlatformSdk.mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();

                loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.setTitle(title);
                if (!mActivity.isFinishing() && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Does nothing when no activity was recorded or it is destroyed; a finishing activity still
     * has its dialog dismissed. The dismissal itself is posted to that activity's UI thread.
     */
    public static void dismissLoading(){
        if (mActivity!=null && !mActivity.isDestroyed()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public static void requestPermissions(Activity activity,String reason, OnPermissionsCallback callback,String... permissions){
        PlatformPermissions.requestPermissions(activity, reason,callback,permissions);
    }


    //////////////////////////////// SDK 关闭回传 ////////////////////////////////
    private static OnExitCallback exitCallback;

    public static void setExitCallback(OnExitCallback onExitCallback){
        exitCallback = onExitCallback;
    }

    /**
     * With a callback set, exiting is left entirely to it; without one, the current process is
     * killed at once, with no further cleanup here.
     */
    public static void onExit(){
        if (exitCallback!=null){
            exitCallback.onExit();
        }else{
            PlatformLog.ee("退出游戏接口为空,直接杀进程退出");
            Process.killProcess(Process.myPid());
        }
    }

    //////////////////////////////// 模拟器检测 ////////////////////////////////

    public static void checkEmulator(Context context){
        // Root status from SecurityCheckUtil is worked out here and passed along with the context.
        PlatformSharedUtils.checkEmulator(context, SecurityCheckUtil.getSingleInstance().isRoot());
    }

    public static boolean isEmulator(Context context){
        return PlatformSharedUtils.isEmulator(context);
    }
}
