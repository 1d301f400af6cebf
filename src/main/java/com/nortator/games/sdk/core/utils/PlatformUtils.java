/*
 * Static helpers the SDK screens call for toasts, soft-keyboard control, input cleanup, wider
 * touch areas, dp conversion and AutoSize screen adaptation. They also answer device and package
 * queries such as version, signature digest and a persisted device id. Most methods are thin
 * wrappers over Android APIs or MyUtils. The device id is stored through PlatformSharedUtils.
 * setScreenSizeAndDesign runs setScreenSize first, so AutoSize records the current screen before
 * the density is converted.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSize;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.launcher.utils.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 平台通用工具类
 */
public class PlatformUtils {

    /*********************************** 提示与输入 ***********************************/

    public static void showToast(Activity activity, String text) {
        SdkToast.show(activity, text);
    }

    public static void showToastLong(Activity activity, String text) {
        SdkToast.showLong(activity, text);
    }

    /**
     * 关闭并隐藏Dialog的虚拟键盘
     */
    public static void closeInputMethod(Dialog dialog) {
        MyUtils.closeInputMethod(dialog);
    }

    /**
     * 弹出虚拟键盘
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        // The keyboard is requested only when both the system service and the field exist;
        // otherwise the call does nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 输入框内容(去掉首尾空格)
     */
    public static String getText(EditText editText) {
        // trim drops leading and trailing characters up to U+0020, so tabs and newlines at the
        // ends go as well as spaces.
        return editText.getText().toString().trim();
    }

    /**
     * 输入时去掉输入框中的空格
     */
    public static void addTextChangedDeleteBlank(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // setText fires afterTextChanged again, but the second pass finds no space, so it
                // stops after one extra round. Only the ASCII space is removed. Typing "a b"
                // becomes "ab" with the cursor moved to the end, position 2.
                if (text.contains(" ")) {
                    editText.setText(text.replace(" ", ""));
                    editText.setSelection(editText.length());
                }
            }
        });
    }

    /**
     * 扩大 View 的点击区域
     *
     * @param size 四周各扩大的像素
     */
    public static void expandTouchArea(final View view, final int size) {
        // Posting to the parent delays the hit-rect read until the view has been laid out. A view
        // has one TouchDelegate, so expanding a second child of the same parent replaces the first
        // delegate.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // A negative inset grows the rect. With size 10, the rect (100,100,200,150)
                // becomes (90,90,210,160).
                rect.inset(-size, -size);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * TextView 内容加下划线
     */
    public static void setTextViewUnderline(TextView textView) {
        MyUtils.setTextViewUnderline(textView);
    }

    /*********************************** 界面与适配 ***********************************/

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds half up. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 界面切换动效
     */
    public static void startAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void initAutoSize(Application application) {
        AutoSize.init(application);
    }

    /**
     * 记录当前屏幕尺寸(横竖屏切换后宽度改变)
     */
    public static void setScreenSize(Activity activity) {
        AutoSize.init(activity);
    }

    /**
     * 记录当前屏幕尺寸, 并按设计尺寸适配 Activity 的 density
     */
    public static void setScreenSizeAndDesign(Activity activity) {
        setScreenSize(activity);
        // A vertical config bases the conversion on DESIGN_HEIGHT and a horizontal one on
        // DESIGN_WIDTH.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(activity.getResources(),
                PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT : Constants.DESIGN_WIDTH);
    }

    /**
     * 是否鸿蒙系统
     */
    public static boolean isHarmonyOS() {
        try {
            // Reflection finds the brand getter. If the class or method is absent, or the call
            // throws, the result is false. The invoke target is ignored because the getter is
            // invoked as static.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(buildEx)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static int getStatusBarHeightPX(Context context) {
        // getIdentifier returns 0 when the system dimen is not found, which yields a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 分辨率, 如 1080*1920
     */
    public static String getResolution(Context context) {
        return MyUtils.getScreenWidthSize(context) + "*" + MyUtils.getScreenHeightSize(context);
    }

    /*********************************** 设备与应用 ***********************************/

    /**
     * 本地设备ID(AES 加密后), 首次调用时生成并保存
     */
    public static String getLocalDeviceId(Context context) {
        // This expects getDeviceId to return a non-null string. After a fresh UUID is saved, the
        // id is read back, so the caller gets the stored form rather than the raw UUID.
        String deviceId = PlatformSharedUtils.getDeviceId(context);
        if (deviceId.isEmpty()) {
            PlatformSharedUtils.setDeviceId(context, UUID.randomUUID().toString());
            deviceId = PlatformSharedUtils.getDeviceId(context);
        }
        return deviceId;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取AndroidManifest.xml中meta-data的值
     */
    public static String getValue(Context context, String key) {
        return MyUtils.getValue(context, key);
    }

    public static String getAppName(Context context) {
        return MyUtils.getAppName(context);
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    /**
     * 应用签名的 MD5
     */
    public static String getSignatures(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // Only the first signature is hashed. The MD5 digest prints as 32 lowercase hex
        // characters, and any missing data or digest failure gives "".
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                // %02x on a Byte prints its two's-complement form, so -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            // NameNotFoundException becomes null, and each caller maps null to its own default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开应用(启动页)
     */
    public static void openApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK starts the launcher activity as a task entry even when the caller's task is
            // not the app's main one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * SDK 文件存放的根目录
     */
    public static File getRootFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available. In that case the
        // internal files directory is used.
        return dir != null ? dir : context.getFilesDir();
    }

    public static String inputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // The whole stream is buffered in memory 4 KB at a time, closed after reaching end of
        // stream, and decoded as UTF-8.
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        return out.toString("UTF-8");
    }
}
