/*
 * Design sizes are fixed at class load: 640×360 on Android 8.0 (API O) exactly, 752×423 on every
 * other level; the rest are plugin request codes and a key name.
 */
package com.nortator.games.sdk.core;

import android.os.Build;

public class Constants {

    public static final int DESIGN_WIDTH = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? 640 : 752);
    public static final int DESIGN_HEIGHT = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? 360 : 423);

    // 插件请求类型定义
    public static final int LOGIN_PLUGIN = 1;
    public static final int SHARE_PLUGIN = 2;
    public static final int SYNC_DATA = 3;
    public static final String WEBVIEW_URL = "CORE_WEBVIEW_UEL";

}
