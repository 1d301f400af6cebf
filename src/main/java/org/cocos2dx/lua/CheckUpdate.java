/*
 * Checks for and installs a new game package on behalf of Lua. init stores the activity;
 * doCheckUpdate queries the server on a new thread, saves the package in app storage and reports
 * its result on the GL thread; installFile later hands the saved file to the system installer. The
 * activity and the file are static, so init must run first and installFile has a file only after a
 * check reported "1".
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.launcher.utils.MyUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 版本更新：向更新服务器（meta-data UPDATE_SERVER_URL）查询新版本并下载安装包，结果通过
 * Java_call_checkUpdate_result 告诉Lua："1" 新版本已下载，"0" 已是最新，"-1" 检测失败
 */
public class CheckUpdate {

    private static final String TAG = "ghome";
    private static Activity mActivity;
    /**
     * Set only after the whole package is written, so a failed download keeps any earlier file.
     */
    private static File apkFile;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 检测版本更新，在后台线程询问服务器并下载
     */
    public static void doCheckUpdate(final String channel, final String versionCode, final String packageName, final String apkSignatureMd5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as failure so any exception before the reply parses reports -1.
                String result = "-1";
                try {
                    String url = MyUtils.getValue(mActivity, "UPDATE_SERVER_URL") + "/update/check?channel=" + encode(channel)
                            + "&version_code=" + encode(versionCode) + "&package_name=" + encode(packageName)
                            + "&signature=" + encode(apkSignatureMd5);
                    JSONObject json = new JSONObject(new String(get(url), "UTF-8"));
                    // Set once the reply parses, so a failure while downloading the package
                    // reports "0", not "-1".
                    result = "0";
                    if (json.optBoolean("update")) {
                        // Each update overwrites the same file in private storage, later shared
                        // with the installer through FileProviderUtils.
                        File file = new File(mActivity.getFilesDir(), "update.apk");
                        OutputStream out = new FileOutputStream(file);
                        out.write(get(json.getString("apk_url")));
                        out.close();
                        apkFile = file;
                        result = "1";
                    }
                } catch (Exception e) {
                    Log.e(TAG, "检测版本更新失败: " + e);
                }
                final String value = result;
                ((Cocos2dxHelper.Cocos2dxHelperListener) mActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_checkUpdate_result", value);
                    }
                });
            }
        }).start();
    }

    /**
     * 开始版本更新：把下载好的安装包交给系统安装器
     */
    public static void installFile() {
        if (apkFile == null || !apkFile.exists()) {
            Log.e(TAG, "没有可安装的新版本");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.getUriForFile(mActivity, apkFile), "application/vnd.android.package-archive");
        // Read permission lets the installer open the content Uri; NEW_TASK starts it as its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private static String encode(String value) throws Exception {
        // A null value becomes an empty parameter.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Any status other than 200, redirects included, is reported as an error.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The whole body is collected in memory before it is returned.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
