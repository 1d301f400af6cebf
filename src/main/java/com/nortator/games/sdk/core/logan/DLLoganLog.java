/*
 * Wraps the Logan logging library as a lazily created singleton that writes encrypted log entries
 * under the app's files directory and uploads them to a server. initLogan must run first; until
 * then w silently drops entries. sendByDefault derives the upload URL, collects app version data,
 * then queues one Logan upload per stored log file date. A shared static failure flag lets a
 * failed upload stop dates not yet queued.
 */
package com.nortator.games.sdk.core.logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DLLoganLog {

    private static final String TAG = "DLLoganLog";
    // 日志存储文件夹
    private static final String FILE_NAME = "dl_logan";
    private static final String ENCRYPT_SECRET_KEY = "YOUR_16BYTE_KEY_";
    private static final String ENCRYPT_IV16 = "0000000000000000";
    private static final String LOG_URL = "/sdkop/logan/upload.json";

    /**
     * Set only by initLogan and never cleared; w checks it so that writes made before Logan is
     * configured are dropped.
     */
    private static boolean isInited;
    private static boolean isFailed; // 用于中断传输

    private final RealSendLogRunnable mSendLogRunnable;

    private DLLoganLog() {
        // While the holder class is first initializing, INSTANCE is still null, so that first
        // construction passes; any later construction, such as by reflection, throws.
        if (DLLoganLog.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLoganLog 对象!");
        }
        mSendLogRunnable = new RealSendLogRunnable();
    }

    private static class SingleHolder {
        private static final DLLoganLog INSTANCE = new DLLoganLog();
    }

    public static DLLoganLog sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public void initLogan(Context context) {
        LoganConfig config = new LoganConfig.Builder()
                // 缓存日志文件的目录
                .setCachePath(context.getFilesDir().getAbsolutePath())
                // 日志存储的路径
                .setPath(context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME)
                .setEncryptKey16(ENCRYPT_SECRET_KEY.getBytes())
                .setEncryptIV16(ENCRYPT_IV16.getBytes())
                .build();
        // Logan must be initialized before isInited is set, so that w never calls into an
        // unconfigured Logan.
        Logan.init(config);
        isInited = true;

        // 设置回调监听
        Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
            @Override
            public void loganProtocolStatus(String cmd, int code) {
                PlatformLog.d(TAG, "clogan > cmd : " + cmd + " | code : " + code);
            }
        });
    }

    /**
     * 写入日志
     *
     * @param log   日志内容
     * @param type  日志类型
     */
    public static void w(String log, DLLoganType type) {
        if (!isInited) return;

        try {
            // Any Throwable from Logan is swallowed, so logging can never crash the caller.
            Logan.w(log, type.getType());
        } catch (Throwable e) {
        }
    }

    private void sendLog() {
        // Uploads only today's file, with the day formatted as year-month-day, through the
        // runnable built in the constructor.
        Logan.s(new String[]{
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))
                },
                mSendLogRunnable);
    }

    private String[] getLogFilesInfo(String date) {
        // Each key of this map is a stored file's date; when the map is null, only the given date
        // is returned. An empty map gives an empty array.
        Map<String, Long> logFilesInfo = Logan.getAllFilesInfo();
        if (logFilesInfo != null) {
            StringBuilder sb = new StringBuilder();
            String[] days = new String[logFilesInfo.size()];
            int i = 0;
            Iterator<Map.Entry<String, Long>> iterator = logFilesInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> e = iterator.next();
                sb.append("文件日期：").append(e.getKey()).append("  文件大小（bytes）：").append(e.getValue()).append("\n");
                days[i] = e.getKey();
                i++;
            }
            PlatformLog.i("上传的log：" + sb.toString());
            return days;
        } else {
            return new String[]{date};
        }
    }

    public void sendByDefault(Context context, DLLogCallback listener) {
        String baseUrl = HttpRequest.getInstance().getBaseUrl(context);
        // Cuts as many trailing characters as HttpRequest.ENC has off the base URL, then appends
        // the upload path; the base URL must be at least that long or substring throws.
        String url = baseUrl.substring(0, baseUrl.length() - HttpRequest.ENC.length()) + LOG_URL;
        PlatformLog.i("upload log url:" + url);
        mSendLogRunnable.setUrl(url);
        // These stay empty strings if the package lookup fails, and are still sent.
        String versionName = "";
        String buildVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            buildVersion = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException exception) {
            PlatformLog.e(exception);
        }
        String[] dates = getLogFilesInfo(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        int sum = dates.length;
        // Reset on each call; because it is static, all pending callbacks from every call share
        // it.
        isFailed = false;
        int i = 0;
        for (final String date : dates) {
            // Stops only dates not yet queued, and only if a failure callback has already run.
            if (isFailed) {
                PlatformLog.d(TAG, "日志上传中断");
                break;
            }
            // Captures the position so each callback can tell whether it belongs to the last date.
            final int index = i;
            send(url, date, PlatformSdk.config().gameId(), PlatformSharedUtils.getLoginUid(context),
                    DLCore.config().deviceId(), buildVersion, versionName, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int httpCode, byte[] bytes) {
                    PlatformLog.d(TAG, "日志上传结果, http状态码: " + httpCode + ", 详细: " + (bytes != null ? new String(bytes) : ""));
                    // httpCode 正确 && 全部传完 或者 httpCode 错误
                    if (httpCode == HttpURLConnection.HTTP_OK && index >= sum - 1 || httpCode != HttpURLConnection.HTTP_OK) {
                        if (httpCode != HttpURLConnection.HTTP_OK) isFailed = true;
                        if (listener != null) {
                            listener.onResult(httpCode == HttpURLConnection.HTTP_OK);
                        }
                    } else {
                        return;
                    }
                }
            });
            i++;
        }
    }

    private void send(String url, String date, String appId, String openId, String deviceId, String version
            , final String appVersion, SendLogCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fileDate", date);
        params.put("appId", appId);
        params.put("unionId", openId);
        params.put("deviceId", deviceId);
        params.put("buildVersion", version);
        params.put("appVersion", appVersion);
        // Fixed platform code sent with every upload; the login uid passed as openId goes out
        // under the unionId key.
        params.put("platform", "1");
        Logan.s(url, date, params, callback);
    }
}
