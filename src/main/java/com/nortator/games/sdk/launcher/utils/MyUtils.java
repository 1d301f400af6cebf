/*
 * Static helpers for the launcher flow. They keep one shared launch Intent, find the foreground
 * activity, and start the game activity or the privacy web page on the UI thread with the
 * launcher's enter and exit animations. They also open the privacy, permission, age and
 * disauthorization dialogs, read and write the clipboard, record whether the stored privacy
 * version changed, and turn text between 《 and 》 marks into clickable links. Several methods touch
 * shared static state: SplashActivity.openWebView, the PrivacyConfig and SuitableAgeConfig init
 * flags, and the DialogManager instance.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.LinkLineClickSpan;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.config.SuitableAgeConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDisauthDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.ui.SuitableAgeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtils {

    /**
     * Public, static and mutable, so any caller can replace it or set it to null;
     * getLauncherIntent rebuilds it in that case.
     */
    public static Intent mIntent = new Intent();

    /**
     * 获取APP启动的Intent
     *
     * @return 内部存储的Intent
     */
    public static Intent getLauncherIntent() {
        // Rebuilding keeps the return value non-null, but any extras or component set on the lost
        // instance are gone after this.
        if (mIntent == null) {
            mIntent = new Intent();
        }
        return mIntent;
    }


    /**
     * 获取当前界面的activity的名称
     *
     * @param activity activity
     * @return 当前界面的activity的名称
     */
    public static String getTopActivity(Activity activity) {
        // Asking for at most one task returns only the front task; on recent platform versions
        // this list is limited to the caller's own tasks.
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager
                .getRunningTasks(1);
        String className;
        //若没有获取到此时栈顶的activity，从生命周期记录中获取
        if (runningTaskInfo != null && runningTaskInfo.size() >= 1) {

            // Only the first entry is read. A null entry or null topActivity returns "" straight
            // away and does not fall back to the lifecycle record.
            ActivityManager.RunningTaskInfo info = runningTaskInfo.get(0);
            if (info == null) {
                return "";
            }
            ComponentName cn = info.topActivity;
            if (cn == null) {
                return "";
            }
            className = cn.getClassName();
            //添加检验
            try {
                // Loading the class checks that the name resolves through this app's class loader;
                // a name that cannot be loaded is logged and reported as "".
                Class.forName(className);
            } catch (Exception exception) {
                LauncherLog.e("当前className转换异常" + className + "exception: " + exception);
                return "";
            }
            return className;
        } else {
            // A null or empty task list falls back to the activity name that AutoSizeConfig
            // records from lifecycle callbacks.
            return AutoSizeConfig.getInstance().getTopActivityFromLifecycle();
        }
    }


    /**
     * activity布局初始化
     *
     * @param activity activity
     */
    public static void initActivityUI(Activity activity) {
        //去除标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏设置
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏底部导航栏
        NotchUtil.hideBottomUIMenu(activity.getWindow());
        // 设置配置刘海手机可用
        NotchUtil.setAndroidP(activity.getWindow());
    }


    /**
     * 拼接需要权限内容的富文本
     *
     * @param message 权限String集合转换成的字符串
     * @return 需要权限内容的富文本
     */
    public static String getRichTextMessage(String message) {
        // Splits on commas without trimming, so a space after a comma stays inside the colored
        // text. An empty message gives one empty item, which produces a single empty font tag.
        String[] items = message.split(",");
        StringBuilder builder = new StringBuilder();
        try {

            // Example "A,B,C": i=0 is neither length-2 nor length-1, so it gets "、"; i=1 gets "和";
            // i=2 gets nothing, which reads A、B和C. With two items the result is A和B, and a single
            // item is only colored.
            for (int i = 0; i < items.length; i++) {
                if (items.length == 1) {
                    builder.append("<font color=\"#d28119\">" + items[i].toString() + "</font>");
                } else if (items.length == 2) {
                    builder.append("<font color=\"#d28119\">" + items[i].toString() + "</font>"
                            + (i == 1 ? "" : "<font>和</font>"));
                } else {
                    builder.append("<font color=\"#d28119\">" + items[i].toString() + "</font>"
                            + (i == items.length - 2 ? "<font>和</font>" : (i == items.length - 1 ? "" : "<font>、</font>")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * 跳转游戏activity，并将自己的activity销毁
     *
     * @param activity        被销毁的activity
     * @param appActivityName 打开的游戏activity
     */
    public static void startAppActivity(Activity activity, String appActivityName, boolean isAppHotStart) {
        // A null activity or empty class name makes the call a silent no-op with nothing logged.
        if (activity != null && !TextUtils.isEmpty(appActivityName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class is resolved by name. On ClassNotFoundException the error is
                        // logged, nothing starts and the calling activity stays open.
                        Intent startIntent = new Intent(activity, Class.forName(appActivityName));
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A hot start launches at once. Otherwise StartActivityManager decides,
                        // and the launch, animation and finish happen only inside onTabPage, using
                        // the Intent passed to that callback.
                        if (isAppHotStart) {
                            activity.startActivity(startIntent);
                            // The transition override follows startActivity so it applies to this
                            // launch. finish() removes the launcher activity from the back stack.
                            activity.overridePendingTransition(
                                    ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"),
                                    ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                            activity.finish();
                        } else {
                            StartActivityManager.getInstance().startActivity(activity, startIntent, new StartActivityManager.OnTabPageCallback() {
                                @Override
                                public void onTabPage(Intent intent) {
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(
                                            ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"),
                                            ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                                    activity.finish();
                                }
                            });
                        }
                    } catch (ClassNotFoundException e) {
                        LauncherLog.e("当前appActivityName转换异常" + appActivityName + "exception: " + e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 打开WebView
     *
     * @param activity activity
     * @param url      url
     */
    public static void startWebView(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the static flag shared with SplashActivity before the web page opens;
                    // this method never resets it.
                    SplashActivity.openWebView = true;
                    Intent intent = new Intent(activity, PrivacyWebView.class);
                    // The URL travels to PrivacyWebView under this extra key.
                    intent.putExtra("dl_sdk_privacy_url", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });

        }
    }

    /**
     * 打开WebView
     *
     * @param activity 当前activity
     * @param url      用户自定义url
     */
    public static void startWebView(Activity activity, String url, boolean pOrientation, boolean nEnable, int color) {
        // Same flow as the two-argument version, plus orientation, notch-enable and notch-color
        // extras for the web page.
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.openWebView = true;
                    Intent intent = new Intent(activity, PrivacyWebView.class);
                    intent.putExtra("dl_sdk_privacy_url", url);
                    intent.putExtra("dl_sdk_privacy_orientation", pOrientation);
                    intent.putExtra("dl_sdk_privacy_notch_enable", nEnable);
                    intent.putExtra("dl_sdk_privacy_notch_color", color);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });

        }
    }

    /**
     * Unlike most helpers here, this does not post to the UI thread, so the dialog is built and
     * shown on the caller's thread.
     */
    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            // Config is loaded lazily with the application context the first time any privacy
            // dialog is requested.
            if (!PrivacyConfig.isInit) {
                PrivacyConfig.init(activity.getApplicationContext());
            }
            PrivacyDialog dialog = new PrivacyDialog(activity, callback);
            // Each call builds a new dialog; this check looks only at the new instance, not at
            // dialogs from earlier calls.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public static void showPermissionDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // DialogManager's shared instance is cleared before the new dialog is handed
                    // to openDialog, instead of calling show() on it here.
                    DialogManager.Holder.instance.clearDialog();
                    PermissionDialog dialog = new PermissionDialog(activity);
                    if (!dialog.isShowing()) {
                        DialogManager.Holder.instance.openDialog(dialog);
                    }
                }
            });
        }
    }

    /**
     * 展示不同意退出APP弹框
     *
     * @param activity 当前activity
     * @param callback 自定义回调监听器
     */
    public static void showDisauthorizeTip(final Activity activity, DLDisauthorizeCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is passed straight to the dialog, which is built on the UI
                    // thread.
                    PrivacyDisauthDialog dialog = new PrivacyDisauthDialog(activity, callback);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * 获取剪切板里的内容
     *
     * @param activity 当前activity
     * @return 剪切板里的内容
     */
    public static String getClipBoardContent(Activity activity) {
        // Stays "" when there is no clip, the clip is not plain text, or any step throws.
        String content = "";
        try {
            //获取剪贴板管理者
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            //检查剪贴板中是否存在内容
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType
                    (ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData data = clipboard.getPrimaryClip();
                //判断剪贴板里是否存在内容
                if (data != null) {
                    // Only the first item of the clip is read; later items are ignored.
                    ClipData.Item item = data.getItemAt(0);//获取内容
                    if (item != null) {
                        // getText can be null for items that hold a URI or Intent; the resulting
                        // exception is caught and "" is returned.
                        content = item.getText().toString();//获取到复制的文字的内容
                    }
                }
            }
        } catch (Exception e) {
            LauncherLog.e("获取剪贴板里的内容异常 " + e);
            return content;
        }
        return content;
    }

    /**
     * 复制内容到剪切板
     *
     * @param activity    activity
     * @param editContent 复制的文字的内容
     * @return 是否复制完成
     */
    public static boolean copyContentToClipBoard(Activity activity, String editContent) {
        // Any exception, including one from a null activity, is logged and reported as false.
        try {
            //获得剪贴板管理器
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            //创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("dl_sdk_content", editContent);
            // 将ClipData内容放到系统剪贴板里。
            clipboardManager.setPrimaryClip(mClipData);
            // The clip is stored as plain text labelled "dl_sdk_content".
            return true;
        } catch (Exception e) {
            LauncherLog.e("复制内容到剪切板异常 " + e);
            return false;
        }
    }

    /**
     * 展示适龄提示弹框
     *
     * @param activity activity
     * @param callback 回调接口
     */
    public static void showSuitableAgeDialog(Activity activity, SuitableAgeCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            // Same lazy one-time config load as the privacy dialog, also with the application
            // context.
            if (!SuitableAgeConfig.isInit) {
                SuitableAgeConfig.init(activity.getApplicationContext());
            }
            SuitableAgeDialog dialog = new SuitableAgeDialog(activity, callback);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 静默更新已保存的隐私协议版本号，并记录版本号是否有更新
     *
     * @param context context
     * @param version 最新的隐私协议版本号
     */
    public static void setPrivacyVersion(Context context, String version) {
        // Exact string comparison with three outcomes. If nothing is stored, "1.0" is saved with
        // the flag false. If "1.0" is stored, "1.1" is saved with the flag true. If the same "1.1"
        // is passed again, the flag returns to false, so the flag marks only the call that saw the
        // change.
        if (context != null && !TextUtils.isEmpty(version)) {
            String spPrivacyVersion = LauncherSharedUtils.getPrivacyVersion(context);
            LauncherLog.d("本地保存的隐私协议版本号:" + spPrivacyVersion + ",最新版本号:" + version);
            if (TextUtils.isEmpty(spPrivacyVersion)) {
                LauncherSharedUtils.setPrivacyVersion(context, version);
                LauncherSharedUtils.setPrivacyIsUpdate(context, false);
            } else if (!version.equals(spPrivacyVersion)) {
                LauncherSharedUtils.setPrivacyVersion(context, version);
                LauncherSharedUtils.setPrivacyIsUpdate(context, true);
            } else {
                LauncherSharedUtils.setPrivacyIsUpdate(context, false);
            }
        }
    }

    /**
     * 获取多个可以单独点击的链接
     *
     * @param activity    需要关闭的当前activity
     * @param privacyLink 隐私展示的文字
     * @param isShowLine  是否有下划线
     */
    public static SpannableString getClickableSpan(final Activity activity, CharSequence privacyLink, boolean isShowLine) {
        //遍历文字查找书名号
        List<Integer> list = new ArrayList<>();
        // Opening and closing marks go into one list, in the order they appear in the text.
        for (int i = 0; i < privacyLink.length(); i++) {
            if (privacyLink.charAt(i) == '《' || privacyLink.charAt(i) == '》') {
                list.add(i);
            }
        }
        // The indices are already added in ascending order, so sorting leaves the list unchanged.
        Collections.sort(list);

        // Marks pair up by position: list[2i] and list[2i+1] bound link i, and the first pair
        // (indices 0 and 1) is skipped. With 8 marks, i=1..3 link pairs two to four. With 6 marks,
        // 2i+1<6 stops after i=2. Pairs past the fourth are never linked. The marks are expected
        // to alternate open and close; two opening marks in a row would pair wrongly.
        LauncherLog.d("书名号《》的个数size=" + list.size());

        //用于显示TextView显示文字
        SpannableString clickableHtmlBuilder = new SpannableString(privacyLink);
        //添加多个可点击的字符串，从sp[2]开始才是书名号的
        for (int i = 1; 2 * i + 1 < list.size() && i < 4; i++) {
            //需要声明一个单独的变量i用来接收点击事件
            final int finalI = i;
            //获取书名号之间的内容，即可操作的文字内容
            LinkLineClickSpan clickable = new LinkLineClickSpan(isShowLine) {
                @Override
                public void onClick(View widget) {
                    //防抖动：防止用户快速点击
                    if (ButtonUtils.isFastDoubleClick()) {
                        // Rapid repeat taps are dropped by ButtonUtils' shared double-click guard.
                        return;
                    }

                    // finalI fixes the link number for this span, since the loop variable cannot
                    // be captured.
                    LauncherLog.d("用户点击了链接" + finalI);
                    // Link 1 opens POLICY, link 2 opens PRIVACY_GUIDE and link 3 opens
                    // PRIVACY_CHILDREN; there is no other case.
                    if (finalI == 1) {
                        DLLauncher.showPage(activity, DLLauncherPageType.POLICY);
                    } else if (finalI == 2) {
                        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_GUIDE);
                    } else if (finalI == 3) {
                        DLLauncher.showPage(activity, DLLauncherPageType.PRIVACY_CHILDREN);
                    }
                }
            };
            //替换文字样式
            clickableHtmlBuilder
                    .setSpan(clickable, list.get(2 * i), list.get(2 * i + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //替换文字颜色
            clickableHtmlBuilder
                    .setSpan(
                            new ForegroundColorSpan(Color.parseColor("#3AC67A")),
                            list.get(2 * i),
                            list.get(2 * i + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
        }
        // Each span runs from the opening mark to one past the closing mark, so both marks are
        // colored and clickable with the title.
        return clickableHtmlBuilder;
    }

    /**
     * 设置activity的横竖屏方向
     *
     * @param activity 当前activity
     * @param screen   需要配置的横竖屏方向
     */
    public static void changeOrientation(final Activity activity, final int screen) {
        /* 设置横竖屏之前先获取宽高 */
        WindowManager windowManager = activity.getWindowManager();
        // Display size is read before any orientation change is requested.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        if (activity != null) {
            // Requests a change only if it differs from the current request and the sides differ
            // by more than 300 pixels. For example, 1080×2340 differs by 1260 and proceeds, while
            // 1080×1200 differs by 120 and keeps its orientation.
            if (activity.getRequestedOrientation() != screen && Math.abs(height - width) > 300) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request is posted to the UI thread even when called from another
                        // thread.
                        activity.setRequestedOrientation(screen);
                    }
                });
            }
        }
    }

}
