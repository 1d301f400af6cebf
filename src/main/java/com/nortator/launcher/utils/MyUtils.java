/*
 * Static helpers for the launcher's screens: full-screen and cutout window setup, real screen
 * size, app label and meta-data lookup, activity launches posted to the UI thread, the privacy and
 * age dialogs, and clickable privacy-title text. Window helpers act on the Window they are given
 * and keep no state. setPrivacyVersion compares a version with the one stored through
 * LauncherSharedUtils and records whether it changed, so a later getPrivacyIsUpdate read reflects
 * the most recent call. Links from getClickableSpan hand taps to LauncherUtils.
 */
package com.nortator.launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.launcher.LauncherUtils;
import com.nortator.launcher.config.PrivacyConfig;
import com.nortator.launcher.config.SuitableAgeConfig;
import com.nortator.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.launcher.interfaces.SuitableAgeCallback;
import com.nortator.launcher.ui.PrivacyDialog;
import com.nortator.launcher.ui.PrivacyWebView;
import com.nortator.launcher.ui.SuitableAgeDialog;
import com.nortator.webview.utils.ResourcesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtils {

    /**
     * A single Intent shared by every caller of getLauncherIntent, so extras set by one caller
     * stay visible to later ones; being public, it can also be replaced or nulled from outside.
     */
    public static Intent mIntent = new Intent();

    /**
     * A null field is replaced with a fresh Intent first; otherwise the same instance comes back
     * on each call.
     */
    public static Intent getLauncherIntent() {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        return mIntent;
    }


    /**
     * 安卓P适配,全面屏手机,将刘海内容插入到刘海位置去展示
     *
     * @param window
     */
    public static void setAndroidP(Window window) {
        if (null == window) {
            return;
        }
        // The cutout mode attribute exists only from API 28, so older devices keep their current
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        //设置布局全屏显示,使用反射
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            // The field and the mode constant are both read by reflection; if a lookup or the
            // write fails, the error is logged and the window attributes stay as they were.
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            if (layoutInDisplayCutoutMode != null) {
                Field shortEdgesMode = lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                layoutInDisplayCutoutMode.setInt(lp, shortEdgesMode.getInt(null));
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            LauncherLog.e("设置全屏显示出现异常：" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取图片
     *
     * @param context
     * @param picName
     * @return
     */
    public static Bitmap readBitMap(Context context, String picName) {
        ResourcesUtil.init(context);
        int resourceId = ResourcesUtil.getMipmap(picName);
        // A resource id of 0 means no mipmap matched the name, so null is returned instead of
        // decoding.
        if (resourceId == 0) {
            return null;
        }
        //获取资源图片
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * 关闭并隐藏Dialog的虚拟键盘
     *
     * @param mDialog
     */
    public static void closeInputMethod(Dialog mDialog) {
        if (mDialog != null) {
            // A missing service, an inactive input method, no focused view or a view without a
            // window token each leave the keyboard as it is.
            InputMethodManager mInputMethodManager = (InputMethodManager) mDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager == null) {
                return;
            }
            View view = mDialog.getCurrentFocus();
            if (mInputMethodManager.isActive() && view != null && view.getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 隐藏手机底部的VirtualButton
     * 手机一般会出现HOME BACK MENU三个按键
     *
     * @param window
     */
    public static void hideBottomUIMenu(final Window window) {
        if (null == window) {
            return;
        }
        //隐藏虚拟按键，并且全屏
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // Re-applies a fixed flag set whenever system bar visibility changes, so bars the user
            // brings back are hidden again; the set differs before and after KitKat.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        0x00001706 : 0x00000707;
                window.getDecorView().setSystemUiVisibility(flags);
            }
        });
        // The first flags are applied only from KitKat; older devices get just the listener, which
        // acts on the next visibility change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(0x00001707);
        }
    }

    /**
     * 初始化Title
     *
     * @param view
     * @param showBack  是否展示返回按钮
     * @param hideClose 是否隐藏关闭按钮
     * @param titleStr  标题内容
     * @param listener
     */
    public static void initTitle(View view, boolean showBack, boolean hideClose, String titleStr, View.OnClickListener listener) {
        //左侧按钮布局
        ImageView backBtn = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        // Each view changes in one direction only: back can be shown, the title set for non-empty
        // text, close hidden; otherwise layout defaults stand. All three ids must exist, as
        // results are not null-checked.
        if (showBack) {
            backBtn.setVisibility(View.VISIBLE);
        }
        //Title内容
        TextView title = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        //右侧按钮
        ImageView closeBtn = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));

        if (hideClose) {
            //隐藏关闭按钮
            closeBtn.setVisibility(View.GONE);
        }
        //设置点击事件
        backBtn.setOnClickListener(listener);
        // Back and close share one listener, which has to tell them apart by the clicked view.
        closeBtn.setOnClickListener(listener);
    }

    /**
     * TextView 内容加下划线
     *
     * @param tv
     */
    public static void setTextViewUnderline(TextView tv) {
        if (tv != null) {
            // setFlags replaces every existing paint flag with the underline flag, which is why
            // anti-aliasing is turned on again next.
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 获取app名字
     *
     * @return
     */
    public static String getAppName(Context context) {
        // Stays empty if the lookup throws, including when the label is not a String and the cast
        // fails; the error is logged.
        String appName = "";
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        } catch (Exception e) {
            LauncherLog.e("获取AppName异常:" + e.toString());
        }
        return appName;
    }

    /**
     * 获取AndroidManifest.xml中meta-data的值
     *
     * @param context
     * @param key：meta-data的name值
     * @return
     */
    public static String getValue(Context context, String key) {
        // Returns an empty string when the package is not found, there is no meta-data, or the key
        // is absent.
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        //获取manifest中配置的所有metadata
        Bundle bundle = null;
        if (info != null) {
            bundle = info.metaData;
        }

        Object resultData = null;
        if (bundle != null) {
            resultData = bundle.get(key);
        }
        // Non-string values go through String.valueOf, so an integer entry of 10 comes back as
        // "10" and a boolean true as "true".
        return String.valueOf(resultData != null ? resultData : "");
    }

    /**
     * 获取当前界面activity的Name类名
     *
     * @param activity
     * @return
     */
    public static String getTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; an empty list gives "", which starts nothing.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return "";
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        return runningTaskInfo.topActivity.getClassName();
    }

    /**
     * 初始化activity的全屏布局参数
     *
     * @param activity
     */
    public static void initActivityUI(Activity activity) {
        //隐藏标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏虚拟按键，并且全屏
        hideBottomUIMenu(activity.getWindow());
        //刘海位置设定刘海内容显示到刘海位置
        setAndroidP(activity.getWindow());
    }

    /**
     * 获取全屏宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidthSize(Context context) {
        // From API 17 getRealMetrics gives the full width including system bars; on API 14 to 16
        // the raw width is read by reflection, falling back to getMetrics on failure; below API 14
        // the result is 0.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int realWidth = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);//真实尺寸
            realWidth = dm.widthPixels;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                realWidth = dm.widthPixels;
            }
        }
        return realWidth;
    }

    /**
     * 获取全屏高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeightSize(Context context) {
        // Same steps as getScreenWidthSize, applied to height.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int realHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);//真实尺寸
            realHeight = dm.heightPixels;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                realHeight = dm.heightPixels;
            }
        }
        return realHeight;
    }

    /**
     * 解析富文本
     *
     * @param text
     * @return
     */
    public static String getRichTextMessage(String text) {
        // Each comma-separated piece is wrapped in a font tag with a fixed highlight color. The
        // split runs outside the try block, so a null text throws to the caller.
        String[] array = text.split(",");
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < array.length; i++) {
                // One item stands alone, two are joined by 和, and with three or more 、 separates
                // items and 和 precedes the last. For "A,B,C": i=0 gets 、, i=1 is second-to-last so
                // gets 和, i=2 gets nothing, giving A、B和C.
                if (array.length == 1) {
                    sb.append("<font color=\"#d28119\">" + array[i].toString() + "</font>");
                } else if (array.length == 2) {
                    sb.append("<font color=\"#d28119\">" + array[i].toString() + "</font>" + (i != 1 ? "<font>和</font>" : ""));
                } else {
                    sb.append("<font color=\"#d28119\">" + array[i].toString() + "</font>"
                            + ((i == array.length - 2) ? "<font>和</font>" : (i != array.length - 1) ? "<font>、</font>" : ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Opens the activity named by a fully qualified class name and finishes the current one, so
     * back does not return to it.
     */
    public static void startAppActivity(Activity activity, String appActivityName) {
        if (activity == null || TextUtils.isEmpty(appActivityName)) {
            return;
        }
        // The work is posted to the UI thread, so this can be called from any thread and returns
        // before the launch happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try {
                    // If the class cannot be loaded, the stack trace is printed and the current
                    // activity stays open; only ClassNotFoundException is caught here.
                    intent = new Intent(activity, Class.forName(appActivityName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    //设置跳转的动效
                    activity.overridePendingTransition(com.nortator.launcher.R.anim.privacy_anim_in, com.nortator.launcher.R.anim.privacy_anim_out);
                    // The transition is overridden right after startActivity so it applies to this
                    // launch.
                    activity.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开启一个webview界面，用来加载Url
     */
    public static void startWebView(Activity activity, String url) {
        // Unlike startAppActivity, the calling activity is not finished and stays beneath the web
        // page.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, PrivacyWebView.class);
                // The URL travels under the extra key dl_sdk_privacy_url, which the receiving
                // screen has to read.
                intent.putExtra("dl_sdk_privacy_url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                //设置跳转的动效
                activity.overridePendingTransition(com.nortator.launcher.R.anim.privacy_anim_in, com.nortator.launcher.R.anim.privacy_anim_out);
            }
        });
    }

    /**
     * 判断Launcher界面的方向是横屏还是竖屏
     *
     * @param context
     * @return true为竖屏 false为横屏
     */
    public static boolean getLauncherIsVertical(Context context) {
        boolean isVertical = true;
        int screenOrientation = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activitys = packageInfo.activities;
            for (int i = 0; i < activitys.length; i++) {
                String activityName = activitys[i].name;
                // The first declared activity matching either splash name supplies the
                // orientation. If none matches or the lookup throws, screenOrientation keeps its
                // initial 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so the method returns
                // false.
                if (activityName.equals("com.nortator.games.sdk.launcher.ui.SplashActivity") ||
                        activityName.equals("com.nortator.launcher.splash.SplashActivity")) {
                    screenOrientation = activitys[i].screenOrientation;
                    LauncherLog.e("获取SplashActivity类屏幕方向:" + screenOrientation);
                    break;
                }
            }
        } catch (Exception e) {
            LauncherLog.e("获取SplashActivity类屏幕方向异常:" + e.toString());
        }
        // Only these four landscape variants give false; portrait, sensor, unspecified and every
        // other value give true.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||//横屏
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||//横屏
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||//屏幕反方向横屏
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {//用户设定的横屏
            isVertical = false;
        }
        return isVertical;
    }

    /**
     * 显示Dialog弹窗
     */
    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback privacyDialogCallback) {
        // A null or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //初始化隐私显示内容
        if (!PrivacyConfig.isInit) {
            // Privacy texts are loaded once, guarded by isInit, before the dialog is created.
            PrivacyConfig.init(activity);
        }
        PrivacyDialog dialog = new PrivacyDialog(activity, privacyDialogCallback);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示Dialog弹窗
     */
    public static void showSuitableAgeDialog(Activity activity, SuitableAgeCallback suitableAgeCallback) {
        // Same guard and one-time config loading as showPrivacyDialog, using the age-rating config
        // and dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //初始化适龄提示显示内容
        if (!SuitableAgeConfig.isInit) {
            SuitableAgeConfig.init(activity);
        }
        SuitableAgeDialog dialog = new SuitableAgeDialog(activity, suitableAgeCallback);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 设置当前的隐私版本号
     *
     * @param context
     * @param version
     */
    public static void setPrivacyVersion(Context context, String version) {
        // A null context or empty version leaves the stored state, including an earlier update
        // flag, untouched.
        if (context == null || TextUtils.isEmpty(version)) {
            return;
        }
        /**
         * 本地保存的隐私协议版本号
         */
        String localPrivacyVersion = LauncherSharedUtils.getPrivacyVersion(context);

        LauncherLog.d("本地保存的隐私协议版本号:" + localPrivacyVersion + ",最新版本号:" + version);

        // Nothing stored: save the version, update false. Stored "1.0", given "1.1": save "1.1",
        // update true. Equal: only reset update to false. The agreement flag is not touched here.
        if (TextUtils.isEmpty(localPrivacyVersion)) {//本地还没有保存版本号就保存当前的版本号
            LauncherSharedUtils.setPrivacyVersion(context, version);
            LauncherSharedUtils.setPrivacyIsUpdate(context, false);//首次保存，未更新
        } else if (!version.equals(localPrivacyVersion)) {//本地保存版本号跟当前版本号不一致,重新要求同意协议
            LauncherSharedUtils.setPrivacyVersion(context, version);
            LauncherSharedUtils.setPrivacyIsUpdate(context, true);//更新了
        } else {//隐私协议版本号没有更新
            LauncherSharedUtils.setPrivacyIsUpdate(context, false);//未更新
        }
    }

    /**
     * 获取隐私条款生成的可点击字符串
     *
     * @param activity 这里需要调用其他activity页面
     * @param source   原字符串数据
     * @param isShowLine 是否展示下划线
     * @return
     */
    public static SpannableString getClickableSpan(final Activity activity, CharSequence source, boolean isShowLine) {
        // Records each 《 and 》 in order; consecutive entries are taken as one title's opening and
        // closing marks, which assumes balanced, unnested marks.
        List<Integer> titleMarkIndexes = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == '《' || source.charAt(i) == '》') {
                titleMarkIndexes.add(i);
            }
        }
        Collections.sort(titleMarkIndexes);
        LauncherLog.d("书名号《》的个数size=" + titleMarkIndexes.size());
        SpannableString sp = new SpannableString(source);
        // Titles 1 to 3 use pair i at positions 2i and 2i+1, so the first bracketed title (i = 0)
        // gets no link. With fewer than four complete pairs, only the titles present are linked.
        for (int i = 1; i * 2 + 1 < titleMarkIndexes.size() && i < 4; i++) {
            // The index is copied to a final local so the anonymous span can capture it to choose
            // the page.
            final int finalI = i;
            LinkLineClickSpan mCustomSpan = new LinkLineClickSpan(isShowLine) {
                @Override
                public void onClick(View widget) {
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    LauncherLog.d("用户点击了链接" + finalI);
                    if (finalI == 1) {//用户协议
                        LauncherUtils.showPrivacyAgreement(activity);
                    } else if (finalI == 2) {//隐私协议
                        LauncherUtils.showPrivacyGuide(activity);
                    } else if (finalI == 3) {//儿童隐私协议
                        LauncherUtils.showPrivacyGuideChildren(activity);
                    }
                }
            };
            // Span ends are exclusive, so one is added to cover the closing mark. For "x《a》《b》《c》"
            // marks sit at 1,3,4,6,7,9; i=1 spans 4 to 7 over 《b》, i=2 spans 7 to 10 over 《c》, i=3
            // stops.
            sp.setSpan(mCustomSpan, titleMarkIndexes.get(i * 2), titleMarkIndexes.get(i * 2 + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3AC67A")), titleMarkIndexes.get(i * 2), titleMarkIndexes.get(i * 2 + 1) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
