/*
 * Defers an activity jump while the app is in the background on Android 10 and later, and holds
 * helpers for a notification channel and notification. startActivity never launches anything
 * itself: it calls the caller's OnTabPageCallback with the intent, either at once or, when
 * backgrounded on API 29+, from a foreground callback registered with AppMonitorManager. Pending
 * jumps are keyed by the target component's class name in two maps that must stay in step, and
 * removeToActivity drops them. init must be called before cancelAllNotifications, which uses the
 * stored context.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.nortator.commonutils.R;
import com.nortator.games.sdk.commonutils.CommonUtilsLog;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;

import java.util.HashMap;

public class StartActivityManager {
    /**
     * The activity passed with each pending jump, keyed by the intent's component class name; a
     * key present here marks that jump as still pending.
     */
    private HashMap<String, Activity> mActivityMap = new HashMap<>();
    // The foreground callback of each pending jump, under the same class name.
    private HashMap<String, AppMonitorManager.CallbackAdapter> mAppCallbackMap = new HashMap<>();
    private Context mContext;

    private StartActivityManager() {
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * An unknown name clears every pending jump; in both cases the callbacks of the jumps dropped
     * are unregistered.
     */
    public void removeToActivity(String componentName) {
        if (mActivityMap.containsKey(componentName)){
            mActivityMap.remove(componentName);
            AppMonitorManager.getInstance().unRegister(mAppCallbackMap.remove(componentName));
        }else{
            mActivityMap.clear();
            for (AppMonitorManager.CallbackAdapter appCallback : mAppCallbackMap.values()) {
                AppMonitorManager.getInstance().unRegister(appCallback);
            }
            mAppCallbackMap.clear();
        }
        CommonUtilsLog.d("removeToActivity, ActivityMap.size:" + mActivityMap.size());
    }

    /**
     * The intent needs an explicit component, since its class name keys the pending jump. A second
     * call for the same class while backgrounded replaces the earlier jump, so only the latest
     * intent and callback run on return.
     */
    public void startActivity(Activity toActivity, Intent intent, OnTabPageCallback callback) {
        if (toActivity == null || intent == null) {
            CommonUtilsLog.d("startActivity, 跳转页面参数异常" +
                    "activity:" + toActivity + " intent:" + intent);
            return;
        }

        // Both conditions must hold to defer; on API 28 or lower, or when already in the
        // foreground, the callback runs at once in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !AppMonitorManager.getInstance().isAppForeground()) {
            mActivityMap.put(intent.getComponent().getClassName(), toActivity);
            CommonUtilsLog.d("startActivity, activity:" + toActivity + " getClassName:" + intent.getComponent().getClassName());
            AppMonitorManager.CallbackAdapter appCallback = new AppMonitorManager.CallbackAdapter() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    // The key check makes this a no-op if removeToActivity dropped the jump before
                    // the app returned; after running, both map entries and the registration are
                    // removed so the jump runs once.
                    if (mActivityMap.containsKey(intent.getComponent().getClassName())) {
                        CommonUtilsLog.d("startActivity, activity:" + toActivity);
                        if (callback != null) {
                            callback.onTabPage(intent);
                        }
                        mActivityMap.remove(intent.getComponent().getClassName());
                        mAppCallbackMap.remove(intent.getComponent().getClassName());
                        AppMonitorManager.getInstance().unRegister(this);
                    }
                }

                @Override
                public void onAppBackground() {
                    super.onAppBackground();
                }
            };
            // The callback of a replaced jump is unregistered with it.
            AppMonitorManager.CallbackAdapter replaced =
                    mAppCallbackMap.put(intent.getComponent().getClassName(), appCallback);
            if (replaced != null) {
                AppMonitorManager.getInstance().unRegister(replaced);
            }
            AppMonitorManager.getInstance().register(appCallback);
            CommonUtilsLog.d("应用当前处于后台，回到前台时跳转页面");
        } else {
            CommonUtilsLog.d("应用当前处于前台或版本号 < 29: " +
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) +
                    " isAppForeground:" + AppMonitorManager.getInstance().isAppForeground() + "  正常跳转页面");
            if (callback != null) {
                callback.onTabPage(intent);
            }
        }
    }

    private void sendNotificationMsg(Activity activity, Intent pageIntent) {
        PendingIntent pendingIntent = null;
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so the immutable
        // flag is used; earlier versions update an existing matching intent's extras. Request code
        // 0 means calls for the same target share one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(activity, 0, pageIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(activity, 0, pageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "nortator_channelId")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Acme")
                .setContentText("点击进入游戏")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        // The fixed notification id 1 makes each new notification replace the previous one rather
        // than stack.
        notificationManager.notify(1, builder.build());
    }

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Acme Name";
            String description = "Acme Channel Description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This channel id matches the one used by sendNotificationMsg and
            // deleteNotificationChannel; channels exist only from API 26, so older versions skip
            // this.
            NotificationChannel channel = new NotificationChannel("nortator_channelId", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void deleteNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel("nortator_channelId");
        }
    }

    public void cancelAllNotifications() {
        // Cancels every notification the app has posted, not only those created by this class.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.cancelAll();
    }

    public static StartActivityManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The holder defers creating the instance until getInstance is first called, relying on class
     * initialisation to create it exactly once.
     */
    private static class SingleHolder {
        private static StartActivityManager INSTANCE = new StartActivityManager();
    }

    public interface OnTabPageCallback {
        void onTabPage(Intent intent);
    }
}
