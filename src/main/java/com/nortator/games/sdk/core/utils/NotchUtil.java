/*
 * Detects display cutouts and adapts windows and layouts to them. isNotchScreen asks the platform
 * cutout API first and then four vendor checks made through reflection, system features or system
 * properties, each returning false on failure. setAndroidP lets a window draw into the short-edge
 * cutout area, hideBottomUIMenu keeps the navigation and status bars hidden, and
 * setNotchScreenParentLayout pads a root view by half the cutout or status-bar size, using a notch
 * flag read from PlatformSharedUtils rather than the insets it receives.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取手机是否为异形屏
 */
public class NotchUtil {

    private static final String TAG = "异形屏工具类->";

    /**
     * Reflective handle for SystemProperties.getBoolean, resolved on first use and reused
     * afterwards.
     */
    private static Method getBooleanMethod = null;

    // VIVO刘海屏判断
    private final static int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
    private final static int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角

    /**
     * 设置AndroidP全面屏
     */
    public static void setAndroidP(Window window) {
        // A null window is ignored, as is any Android version before 9.
        if (window != null) {
            // 下面有三个模式
            //  LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT：默认的模式，允许非全屏的应用填充刘海屏。
            //  LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER：表示非全屏模式不允许延伸到刘海区域。
            //  LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES：表示无论是全屏还是非全屏模式，都允许并且始终延伸到刘海区域。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The attributes object is changed in place through reflection and then handed
                // back with setAttributes so the window applies the new mode.
                WindowManager.LayoutParams lp = window.getAttributes();
                try {
                    // The field and the constant are looked up by name at run time; a missing
                    // member throws into the catch block, leaving the window unchanged.
                    Class<?> paramsClass = lp.getClass();
                    Field layoutInDisplayCutoutMode = paramsClass
                            .getField("layoutInDisplayCutoutMode");
                    if (layoutInDisplayCutoutMode != null) {
                        Field shortEdgesMode = paramsClass
                                .getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                        // The constant is static, so getInt(null) reads its value without an
                        // instance.
                        layoutInDisplayCutoutMode.setInt(lp, shortEdgesMode.getInt(null));
                        window.setAttributes(lp);
                    }
                } catch (Exception e) {
                    PlatformLog.e(TAG, "设置全屏显示出现异常：" + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否异形屏手机
     *
     * @return 是否存在异形屏
     */
    public static boolean isNotchScreen(Context context, WindowInsets windowInsets) {
        // Checks run in order and stop at the first true; on API 26 and 27 the platform check is
        // always false, so only the vendor checks decide.
        if (context != null && windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断Android版本
            return isAndroidPNotchScreen(windowInsets) || hasNotchInScreenAtVivo(context) || hasNotchInScreenAtOppo(context)
                    || hasNotchInScreenAtHuawei(context) || hasNotchInScreenAtMI();
        } else {
            return false;
        }
    }

    /**
     * 获取刘海屏是否存在（API 28）
     *
     * @return true
     */
    private static boolean isAndroidPNotchScreen(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//判断Android版本
            if (windowInsets == null) {
                return false;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return false;
            }
            // A cutout counts as a notch only when it reports at least one bounding rectangle.
            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null || rects.size() <= 0) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 华为是否为异形屏
     *
     * @return 是否存在异形屏
     */
    private static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loaded through the app's class loader; where this class does not exist the lookup
            // throws and the method returns false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> NoSuchMethodException");
            //ignore
        } catch (Exception e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> Exception");
            //ignore
        } catch (Throwable e) {
        } finally {
            // Runs after every call, so this message is logged even when the lookup succeeded.
            PlatformLog.e(TAG, "hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        }
        return false;
    }

    /**
     * OPPO是否为异形屏
     *
     * @return 是否存在异形屏
     */
    private static boolean hasNotchInScreenAtOppo(Context context) {
        // No reflection here; the answer is whether the package manager reports this system
        // feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO是否为异形屏
     *
     * @return 是否存在异形屏
     */
    private static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", Integer.TYPE);
            // NOTCH_IN_SCREEN_VIVO is passed as the feature flag to the static isFeatureSupport
            // method.
            return (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> NoSuchMethodException");
            //ignore
        } catch (Exception e) {
            PlatformLog.e(TAG, "hasNotchInScreenAtVivo()-> Exception");
            //ignore
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 小米是否为异形屏
     *
     * @return 是否存在异形屏
     */
    private static boolean hasNotchInScreenAtMI() {
        try {
            // The lookup runs only while the cache is empty; a failed lookup leaves it null, so
            // the next call tries again.
            if (getBooleanMethod == null) {
                getBooleanMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("getBoolean", String.class, boolean.class);
            }
            // The property is read with false as its default, so a device that doesn't set it
            // reports no notch.
            return (boolean) getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 隐藏Android 底部导航栏
     *
     * @param window 隐藏底部导航栏的Window
     */
    public static void hideBottomUIMenu(final Window window) {
        // 隐藏虚拟按键，并且全屏
        if (window != null) {
            //for new api versions.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-applies the full-screen flags each time system UI visibility changes, so
                    // the bars are hidden again whenever they reappear.
                    int mUIOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    // IMMERSIVE_STICKY exists from KitKat on; older versions fall back to
                    // LOW_PROFILE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mUIOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        mUIOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    window.getDecorView().setSystemUiVisibility(mUIOptions);
                }
            });
            // Flags are set right away only on KitKat and later; on older versions they are
            // applied only once the listener fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 设置最顶层ViewGroup的Padding，以适应刘海屏安全区
     * @param context 上下文
     * @param parentLayout 最顶层ViewGroup
     */
    public static void setNotchScreenParentLayout(final Context context, final View parentLayout) {
        if (context != null && parentLayout != null) {
            // The listener is attached only on API 26 and later; earlier versions leave the
            // padding as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parentLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // The notch decision comes from the stored flag in PlatformSharedUtils,
                        // not from these insets; when it is false the padding is left untouched.
                        final boolean isNotchScreen = PlatformSharedUtils.isNotchScreen(context);
                        if (isNotchScreen) {
                            // Padding is cleared first so that an early return below leaves zero
                            // padding instead of the value from an earlier insets pass.
                            parentLayout.setPadding(0, 0, 0, 0);
                            // From API 28 with a cutout present, padding follows the safe insets;
                            // otherwise it is derived from the status bar height.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
                                DisplayCutout displayCutout = insets.getDisplayCutout();
                                if (displayCutout == null) {
                                    return insets;
                                }
                                List<Rect> rects = displayCutout.getBoundingRects();
                                // A cutout without bounding rectangles leaves the padding at zero.
                                if (rects == null || rects.size() <= 0) {
                                    return insets;
                                }
                                int left = displayCutout.getSafeInsetLeft();
                                int top = displayCutout.getSafeInsetTop();
                                int right = displayCutout.getSafeInsetRight();
                                int bottom = displayCutout.getSafeInsetBottom();
                                final int orientation = context.getResources().getConfiguration().orientation;
                                int actualTop = top;
                                int actualBottom = bottom;
                                int actualLeft = left;
                                int actualRight = right;
                                // Only the edges a cutout sits on are halved: top in portrait,
                                // left and right in landscape, while bottom stays full. Example:
                                // portrait with top 80 and the rest 0 gives padding 0, 40, 0, 0;
                                // landscape with left 96 and the rest 0 gives 48, 0, 0, 0.
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {/*竖屏状态*/
                                    if (top > 0) {
                                        actualTop = top / 2;
                                    }
                                } else {/*横屏状态*/
                                    if (left > 0) {
                                        actualLeft = left / 2;
                                    }
                                    if (right > 0) {
                                        actualRight = right / 2;
                                    }
                                }
                                parentLayout.setPadding(actualLeft, actualTop, actualRight, actualBottom);
                            } else {
                                // Half the status bar height goes on top in portrait and on both
                                // sides in landscape; a height of 72 pixels gives 36.
                                int statusBarHeight = PlatformUtils.getStatusBarHeightPX(context) / 2;
                                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    parentLayout.setPadding(0, statusBarHeight, 0, 0);
                                } else {
                                    parentLayout.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                                }
                            }
                        }
                        // The insets are returned as received, not consumed, so child views still
                        // get them.
                        return insets;
                    }
                });
            }
        }
    }

}
