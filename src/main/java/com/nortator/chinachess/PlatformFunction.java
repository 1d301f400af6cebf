/*
 * Connects the Cocos2d-x Lua game to Android services and to the account, share, web view,
 * launcher and channel SDK wrappers, all through static methods. init must run before nearly every
 * other method, because they dereference thisActivity; destroy unregisters the battery receiver
 * and clears that reference. Work that touches Android views is posted with runOnUiThread, and
 * results go back to the game on the GL thread, either as Lua global functions called through
 * Cocos2dxLuaJavaBridge or as native methods. A web view share records its type and callId in
 * static fields, and onShareResult answers and clears them once the share SDK reports back.
 * Analytics events are form-encoded, ROT47-transformed and posted on a new background thread for
 * each event.
 */
package com.nortator.chinachess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.account.OnModifyAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.launcher.DLLauncherUtil;
import com.nortator.sdk.umeng.UMengUtil;
import com.nortator.sdk.utils.AnimatedGifEncoder;
import com.nortator.webview.DLWebView;
import com.nortator.webview.listener.DLWebViewListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.CheckUpdate;
import org.cocos2dx.lua.LuajHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformFunction {

	/**
	 * Set by init and set to null by destroy; any method that dereferences it outside that window
	 * throws NullPointerException.
	 */
	private static Cocos2dxActivity thisActivity;
	/**
	 * Request code that onActivityResult matches to route a gallery pick.
	 */
	static final int PHOTO_REQUEST_GALLERY = 10;

	private static BroadcastReceiver batteryChangedReceiver;
	/**
	 * Fraction of full charge, from 0 to 1; it stays 0 until the first battery broadcast arrives.
	 */
	private static float batteryLevel;

	/**
	 * Sent as userid and duoleid with every analytics event; both stay empty until setUserId and
	 * setNortatorId are called.
	 */
	private static String userId = "";
	private static String nortatorId = "";

	/**
	 * prePagename holds the page from the latest reportPageEvent call, and lastPagename holds the
	 * one before it.
	 */
	private static String lastPagename = "";
	private static String prePagename = "";

    /**
     * Platform ids that getSharingPlatform offers to the web view, sent as the strings "0" and
     * "1".
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;
    /**
     * Tags for the pending web view share; UNDEFINED means no web view share is waiting for a
     * result.
     */
    private static final int WEBVIEW_SHARE_UNDEFINED = -1;
    private static final int WEBVIEW_SHARE_LINK = 0;
    private static final int WEBVIEW_SHARE_IMAGE = 1;
    /**
     * Values of shareImageType in onWebViewShareImage: 0 shares a local file path and 1 shares a
     * URL.
     */
    private static final int IMAGE_TYPE_LOCAL = 0;
    private static final int IMAGE_TYPE_URL = 1;
    /**
     * Only one web view share can be pending, so a second request before a result overwrites the
     * first callId. onShareResult resets both fields after it answers.
     */
    private static int webViewShareType = WEBVIEW_SHARE_UNDEFINED;
    private static String webViewShareCallId = "";



    public static void init(Cocos2dxActivity activity) {
       thisActivity = activity;
    } 
	
	/**
	 * init must run first. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is
	 * normally called straight away with the current state and again on each change.
	 */
	public static void initReceiver(){  
        batteryChangedReceiver = new BroadcastReceiver(){  
            public void onReceive(Context context, Intent intent) {  
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);  
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); 
				// The guard drops missing extras (-1) and a zero scale, which would give a
				// negative level, Infinity or NaN. For example, level 45 with scale 100 stores
				// 0.45.
				if ((level >= 0) && (scale > 0)) {
					batteryLevel = (float)level / scale;
				}

            }  
        };  
          
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
        thisActivity.registerReceiver(batteryChangedReceiver, filter);
	}
	
	/**
	 * Shows a modal error dialog with only a retry button; setCancelable(false) means the user can
	 * leave it only by retrying.
	 */
	public static void createRepeateDialog(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setCancelable(false);
	        builder.setTitle("提示");
	        builder.setMessage("加载资源出错了，再试试。");
	        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
					// The Lua state is driven from the GL thread, so the retry hook is posted
					// there rather than called from the UI thread's click handler.
					thisActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_repeat_unzip", "");
						}
					});
	            }
	        });
	        builder.show();
			}
		});
	}

	/**
	 * Returns the last value cached by the receiver, without querying the battery; it is 0 before
	 * initReceiver or before any broadcast.
	 */
	public static float getBatteryLevel() {
        return batteryLevel;
	}

    /**
     * 设置隐私协议勾选状态
     * @param _status
     */
    public static void setPrivacyFlag(int _status){
        DLLauncherUtil.setPrivacyCheckBox(_status);
    }
    /**
     * 显示隐私政策
     */
    public static void showPrivacyAgreement(){
        DLLauncherUtil.showPrivacyAgreement();
    }

    /**
     * 显示隐私指引
     */
    public static void showPrivacyGuide(){
        DLLauncherUtil.showPrivacyGuide();
    }

    /**
     * 显示未成年人隐私指引
     */
    public static void showMinorPrivacyGuide(){
        DLLauncherUtil.showPrivacyGuideChildren();
    }

    /**
     * 获取启动入口的Intent
     */
    public static Intent getLauncherIntent(){
        return DLLauncherUtil.getLauncherIntent();
    }

    public static String getUMID(){
        return UMengUtil.getUMID();
    }

    /**
     * The null check keeps a second destroy from unregistering again, which Android rejects with
     * IllegalArgumentException. After this call, methods that use thisActivity throw.
     */
    public static void destroy(){
        if (null != batteryChangedReceiver) {
            thisActivity.unregisterReceiver(batteryChangedReceiver);
            batteryChangedReceiver = null;
        }
        thisActivity = null;
    }

	/**
	 * The feedback screen is opened on the UI thread because the SDK presents views.
	 */
	public static void showOpinionCollection(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().feedback();
			}
		});
	}
	
	/**
	 * Not wrapped in try, so an ActivityNotFoundException reaches the caller when no app handles
	 * the URL; joinQQGroup catches it instead.
	 */
	public static void openUrl(String url){
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		thisActivity.startActivity(intent);
	}
	
	public static void checkVersionUpdate(){
		Log.i("ghome", "检测版本更新：checkVersionUpdate");
		// The update check receives the channel, version code, package name and the MD5 of the APK
		// signature from LuajHelper.
		CheckUpdate.doCheckUpdate(LuajHelper.getChannel(), LuajHelper.getVersionCode(), LuajHelper.getPackageName(),LuajHelper.getApkSignatureMd5());
	}
	
	public static void startVersionUpdate(){
		Log.i("ghome", "开始版本更新：startVersionUpdate");
		CheckUpdate.installFile();
	}
	
	public static boolean checkIsEmulator(){
		return DLCore.config().isEmulator(thisActivity.getApplicationContext());
	}

	/**
	 * setPackage limits the chooser to targets in that one package; _filePath is parsed as a URI
	 * string, not converted from a file path.
	 */
	public static void startShareQQGif(String _filePath) {
		Log.i("ghome", "startShareQQGif" +"  filePath="+_filePath);
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setPackage("com.tencent.mobileqq");
		Uri uri = Uri.parse(_filePath);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		thisActivity.startActivity(Intent.createChooser(shareIntent, "分享到QQ的内容"));
	}

    /**
     * Returns the process exit code, or -1 if the command could not start or the wait was
     * interrupted. Only the first line of stderr is logged; the rest is read to its end before the
     * wait, so a converter writing much to stderr never blocks on a full pipe. The exec string is
     * split on whitespace, so paths containing spaces break the argument list.
     */
    static private int startAndWaitProcess(final String cmd) {
        Log.i("gif2Mp4", "cmd: " + cmd);
        final Process p;
        try {
            p = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.i("gif2Mp4", String.format("IOException occurs: %s", e.getLocalizedMessage()));
            return -1;
        }
        int code = -1;

        // Log the first line of the error output
        String str = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
            str = in.readLine();
            while (in.readLine() != null) {
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            code = p.waitFor();
        } catch (InterruptedException e) {
        }
        Log.i("gif2Mp4", String.format("Error code: %d, error: %s", code, str));

        return code;
    }

    /**
     * Converts a GIF to MP4 by running the libffmpeg.so binary shipped in sLibDir as a child
     * process. The output is written to outName.mp4 at the external storage root, and -y
     * overwrites an existing file. Frames are 24 fps H.264 in yuv420p, resized to scale_w:scale_h;
     * for example, 480 and 320 give "-vf scale=480:320". The method returns the output path when
     * the process exits with 0, and "" otherwise.
     */
    public static String gif2Mp4(String mFilePath, String outName, String sLibDir, int scale_w, int scale_h) {
        Log.i("gif2Mp4", "File Path: " + mFilePath);
        Log.i("gif2Mp4", "sLibDir Path: " + sLibDir);
        String mDirPath = Environment.getExternalStorageDirectory().getPath() + "/";
        File mdirFile = new File(mDirPath);
        if(!mdirFile.exists()) {
            mdirFile.mkdir();
        }
        String destPath = Environment.getExternalStorageDirectory().getPath() + "/" + outName + ".mp4";
        Log.i("gif2Mp4", "outputPath Path: " + destPath);
        String cmd = "";

        File libFFmpegFile = new File(sLibDir + "/libffmpeg.so");
        // The library file must carry the execute bit before Runtime.exec can start it as a
        // program.
        libFFmpegFile.setExecutable(true);
        cmd = sLibDir + "/libffmpeg.so -i " + mFilePath + " -r 24 -c:v libx264 -pix_fmt yuv420p -y -vf scale=" + scale_w + ":" + scale_h + " " + destPath;

        // Blocks the calling thread until ffmpeg exits, so a long conversion should not run on the
        // UI or GL thread.
        if (startAndWaitProcess(cmd) == 0) {
            Log.i("gif2Mp4", "111 ok");
            return destPath;
        }
        return "";
    }
	
	static public void sdkExit(){
		ChannelSdkUtil.doSdkQuit();
	}
	
	static public void sdkSubmitUserInfo(){
		ChannelSdkUtil.doSdkSubmitUserInfo();
	}
	
	static public void sdkSwitchAccount(){
	}
	
	/**
	 * All four values are passed to the channel SDK unchanged, as strings.
	 */
	static public void sdkPay(String paramIndex, String nameString, String money, String docker){
		ChannelSdkUtil.doSdkPay(paramIndex, nameString, money, docker);
	}
	
	
	public static void onResume() {
	}
	
	
	static public void luaPrint(String str) {
		Log.i("luaprint:", str);
	}
	
	static public void miReportOrder(String key) {
		ChannelSdkUtil.miReportOrder(key);
	}
	
	/**
	 * Ends the app through terminateProcess, which also finishes the activity.
	 */
	static public void exitGame() {
		terminateProcess();
	}
	
	static public void setUserId(String id) {
		userId = id;
	}
	
	static public void setNortatorId(String id) {
		nortatorId = id;
	}
	
	/**
	 * Arguments are copied to final locals so the anonymous Runnable can capture them. The POST
	 * runs on a new thread, so this method returns at once and reports no result.
	 */
	static public void reportClickEvent(String evtName, String pageName, String app_name, String channel, String version, String bid, String extra) {
		final String clickname = evtName;
		final String currentLevelName = pageName;
		final String extraInfo = extra;
		final String appName = app_name;
		final String stChannel = channel;
		final String stVersion = version;
		final String stBid = bid;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("sdkver", "2");
					// An empty app name, channel or version falls back to a default or to the
					// LuajHelper value; a null one throws inside the worker, the catch swallows
					// it, and no event is sent.
					paramMap.put("game", appName.isEmpty()?"duolechess":appName);
					paramMap.put("channel", stChannel.isEmpty()?LuajHelper.getChannel():stChannel);
					paramMap.put("version", stVersion.isEmpty()?LuajHelper.getVersion():stVersion);
					// userId and nortatorId are read when the worker runs, not when
					// reportClickEvent is called.
					paramMap.put("userid", userId);
					paramMap.put("duoleid", nortatorId);
					paramMap.put("bid", stBid);
					paramMap.put("model",LuajHelper.getModel());
					paramMap.put("platform", "android");
					paramMap.put("evtname", clickname);
					paramMap.put("androidlevel",LuajHelper.getAndroidSDkInt());
					paramMap.put("firstinstall",AppActivity.getFirstInstall());
					// extra and currentLevelName are sent only when not empty, so the server sees
					// no key rather than an empty value.
					if (!"".equals(extraInfo)) {
						paramMap.put("extra",extraInfo);
					}
					if (!"".equals(currentLevelName)) {
						paramMap.put("currentLevelName",currentLevelName);
					}

					String param = generateHttpRequestParams(paramMap);

					// 创建URL
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append("https://")
							.append("stats.example").append("/").append("__enc/event/click");
					URL url = new URL(urlBuilder.toString());

					// 通过url建立请求的连接
					HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
					// Uses the platform default TLS socket factory, so certificates are checked by
					// the system trust store.
					connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
					// Connect and read each time out after 15000 ms; a timeout ends in the catch
					// block and the event is dropped.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setUseCaches(false);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestMethod("POST");

					// header的设置
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

					// 请求的动作
					connection.connect();

					// 通过获取输出流发送post请求
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					// getBytes uses the default charset, but the body is pure ASCII: URLEncoder
					// emits ASCII and ROT47 maps printable ASCII to printable ASCII. The response
					// code read afterwards makes the request complete; the response body is never
					// read.
					out.write(param.getBytes());
					out.flush();
					out.close();

					// 请求的反馈
					connection.getResponseCode();

					// 断开连接
					connection.disconnect();
				} catch (Exception e) {
					// There is no retry or queue, so a failed event is only printed and then lost.
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}
	
	static public void reportPageEvent(String pageName, String app_name, String channel, String version, String bid, String extra) {
		// The previous page name shifts into lastPagename before the new one is stored, so each
		// report carries the page the user came from.
		lastPagename = prePagename;
		prePagename = pageName;
		
		// The shift above runs on the caller's thread before the worker starts, so page order
		// follows call order even when sends finish out of order. For example, calling with "home"
		// and then "game" sends lastpagename "home" with the second event.
		final String pagename = pageName;
		final String stLastPagename = lastPagename;
		final String appName = app_name;
		final String stChannel = channel;
		final String stVersion = version;
		final String stBid = bid;
		final String extraInfo = extra;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("sdkver", "2");
					paramMap.put("game", appName.isEmpty()?"duolechess":appName);
					paramMap.put("channel", stChannel.isEmpty()?LuajHelper.getChannel():stChannel);
					paramMap.put("version", stVersion.isEmpty()?LuajHelper.getVersion():stVersion);
					paramMap.put("userid", userId);
					paramMap.put("duoleid", nortatorId);
					paramMap.put("bid", stBid);
					paramMap.put("model",LuajHelper.getModel());
					paramMap.put("platform", "android");
					paramMap.put("pagename", pagename);
					paramMap.put("lastpagename",stLastPagename);
					paramMap.put("androidlevel",LuajHelper.getAndroidSDkInt());
					paramMap.put("firstinstall",AppActivity.getFirstInstall());
					// The app-start value is converted to a string by concatenation and sent under
					// the key wasttime.
					paramMap.put("wasttime",AppActivity.getTimeMillisAppStarted()+"");
					if (!"".equals(extraInfo)) {
						paramMap.put("extra",extraInfo);
					}

					String param = generateHttpRequestParams(paramMap);

					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append("https://")
							.append("stats.example").append("/").append("__enc/event/page");
					URL url = new URL(urlBuilder.toString());

					// 通过url建立请求的连接
					HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
					connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setUseCaches(false);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestMethod("POST");

					// header的设置
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

					// 请求的动作
					connection.connect();

					// 通过获取输出流发送post请求
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.write(param.getBytes());
					out.flush();
					out.close();

					// 请求的反馈
					connection.getResponseCode();

					// 断开连接
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	/**
	 * Joins the pairs as key=value with "&" in HashMap iteration order, which is unspecified. Only
	 * values are URL-encoded, then the whole string goes through Rot47Manager. For example, {a: "b
	 * c"} becomes "a=b+c" and then "2l3Z4".
	 */
	private static String generateHttpRequestParams(HashMap<String, String> params) {
		StringBuilder stringBuilder = new StringBuilder();
		Set<String> keySet = null;

		try {
			keySet = params.keySet();
			int i = 0;
			for (String key : keySet) {
				// The post-increment puts "&" before every pair except the first.
				if (i++ > 0) {
					stringBuilder.append("&");
				}

				String format = String.format("%s=%s",
						key,
						URLEncoder.encode(params.get(key),"UTF-8"));
				stringBuilder.append(format);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Rot47Manager(stringBuilder.toString());
	}

	/**
	 * Only a RESULT_OK gallery result passes its Uri on; other request codes and cancelled picks
	 * are ignored.
	 */
	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (resultCode == Activity.RESULT_OK) {
					shareToTiktok1(data.getData());
				}
				break;
		}
	}

	public static boolean isInstallTiktok(){
		return LuajHelper.canOpenApplication("com.ss.android.ugc.aweme");
	}

	public static void shareToTiktok1(Uri uri){
		System.out.println("shareToTiktok");
	}

	public static void shareVideoToTiktokByPath(String path){
		System.out.println("shareVideoToTiktokByPath");
	}

	public static void shareToTiktok(final int requestCode){
		System.out.println("shareToTiktok");
	}

	/**
	 * thisActivity is checked again inside the runnable because destroy may clear it between
	 * posting and running; the clip label is null.
	 */
	public static void copyText(final String sText) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != thisActivity) {
					try {
						ClipboardManager cm = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						if (cm != null) {
							cm.setPrimaryClip(ClipData.newPlainText(null, sText));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns "" unless the primary clip exists, carries a text/plain MIME type and has at least
	 * one item. The first item's text goes through FilterUtil. An item holding only a URI or an
	 * intent returns null from getText; the resulting exception is caught and "" is returned.
	 */
	public static final String getCopyText() {
		String sText = "";
		if (null != thisActivity) {
			try {
				ClipboardManager cm = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm != null) {
					if ( cm.hasPrimaryClip() == true ) {
						ClipDescription desc = cm.getPrimaryClipDescription();
						if ( (desc == null) || (desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == false) ) {
							return sText;
						}
					}
					else {
						return sText;
					}

					ClipData clipData = cm.getPrimaryClip();
					if (clipData != null && clipData.getItemCount() > 0) {
						ClipData.Item item = clipData.getItemAt(0);
						if (item != null) {
							//去除特殊字符
							sText =FilterUtil.getFilteredText(item.getText().toString());
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sText;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK starts the target in its own task. A failure, for example no handler
	 * for the URL, is shown as a short toast with the exception message.
	 */
	public static void joinQQGroup(String url){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thisActivity.startActivity(intent);
		}catch (Exception e){
			Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Vibrates for 300 ms; the app needs the VIBRATE permission, or the system throws
	 * SecurityException.
	 */
	public static void shake(){
		Vibrator vibrator = (Vibrator) thisActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}

	/**
	 * Starts the launcher activity of the com.tencent.mm package by explicit component; if it is
	 * missing, the exception is swallowed and nothing happens.
	 */
	public static void openWeChat(){
		try {
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			thisActivity.startActivity(intent);
		}catch(Exception e){

		}

	}


    public static boolean isInstallWeChat(){
        return true;
    }

	/**
	 * setFlags with FLAG_SECURE as the mask changes only that bit: true sets it, which blocks
	 * screenshots and screen recording, and false clears it.
	 */
	public static void setScreenSecureEnabled(final boolean enabled) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int flag = enabled ? WindowManager.LayoutParams.FLAG_SECURE : 0;
				thisActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_SECURE);
			}
		});
	}

	/**
	 * Returns true only when three checks pass: the brand contains HUAWEI, HONOR or NOVA in any
	 * case, the reflected notch check is true, and the model contains "yal" or "vce" in any case.
	 * Every other device returns false.
	 */
	public static boolean hasHwNotch(){
		String model = Build.MODEL;
		String brand = Build.BRAND;
		brand = brand.toUpperCase();
		Log.e("my model ","hasHwNotch: " + model + " " + brand);
		boolean ret = false;
		if( brand.toLowerCase().contains("HUAWEI".toLowerCase())|| brand.toLowerCase().contains("HONOR".toLowerCase())
				|| brand.toLowerCase().contains("NOVA".toLowerCase())){
			boolean hasNotchInScreen = hasNotchInScreen(thisActivity);
			if(hasNotchInScreen) {
				String phoneArr[] = { "YAL", "VCE" };
				for(String phone : phoneArr){
					if(model.toLowerCase().contains(phone.toLowerCase())){
						Log.e("my model ","hasHwNotch true~");
						return true;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Calls the static hasNotchInScreen of com.huawei.android.util.HwNotchSizeUtil by reflection;
	 * the class object is passed as a receiver, which is ignored for static methods. Any failure,
	 * including the class being absent on other devices, leaves ret false. Because the return sits
	 * in finally, this method always returns normally.
	 */
	public static boolean hasNotchInScreen(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			//要用到的华为这个类
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			//获取hasNotchInScreen方法
			Method hasNotch = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			//静态方法，以类对象调用
			ret =  (boolean) hasNotch.invoke(hwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * Counts entries named "cpu" plus exactly one digit in /sys/devices/system/cpu, so at most ten
	 * (cpu0 to cpu9) can match. If listFiles returns null or anything else throws, the result is
	 * 1.
	 */
	public static int getNumCores() {
		//Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				//Check if filename is "cpu", followed by a single digit number
				if(Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			//Return the number of cores (virtual CPU devices)
			return files.length;
		} catch(Exception e) {
			//Default to return 1 core
			return 1;
		}
	}

	/**
	 * imgArrPath must be a JSON object whose "imageList" array holds image file paths; frames are
	 * added in array order. delay is multiplied by 1000 before setDelay, so 2 becomes 2000. The
	 * whole GIF is built in memory and then written to gifName.gif at the external storage root.
	 * Any exception returns "" instead of the path.
	 */
	public static String createGif(String gifName, String imgArrPath, int delay) {
		 String path = "";
		try {
			JSONArray imgArrJson;
			List<String> imgPathArr = new ArrayList<String>(); //定义并实例化一个List
			JSONObject jsonObj = new JSONObject(imgArrPath);
			imgArrJson = jsonObj.getJSONArray("imageList");
			for(int i=0;i<imgArrJson.length();++i) {
				imgPathArr.add(imgArrJson.get(i).toString());
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			AnimatedGifEncoder encoder = new AnimatedGifEncoder();
			encoder.start(baos);//start
			encoder.setRepeat(0);//设置循环次数，0为无限循环
			encoder.setDelay(delay*1000);  //设置帧之间的延迟。

			for (int i = 0; i < imgPathArr.size(); i++) {
				//读入需要播放的图片
				Bitmap bitmap = BitmapFactory.decodeFile(imgPathArr.get(i));
				encoder.addFrame(bitmap);//添加到帧中
			}
			encoder.finish();//finish
			String mDirPath = Environment.getExternalStorageDirectory().getPath() + "/";
			File mdirFile = new File(mDirPath);
			if(!mdirFile.exists()) {
				mdirFile.mkdir();
			}
			path = Environment.getExternalStorageDirectory().getPath() + "/" +gifName+".gif";
			FileOutputStream fos = new FileOutputStream(path);
			baos.writeTo(fos);
			baos.flush();
			fos.flush();
			baos.close();
			fos.close();
		}catch (Exception e){
			return  "";
		}
		 return path;
	}

	/**
	 * Builds a path under the app's private files directory; for "m.bin" the result is the files
	 * directory, a separator and "m.bin". Whether the file exists is not checked.
	 */
	public static String getModelFilePath(Context context, String modelFileName) {
		return context.getFilesDir().getAbsolutePath() + File.separator + modelFileName;
	}

	/**
	 * Returns the user's font scale from system settings: 1.0 is the default size, and a value
	 * such as 1.15 means larger text.
	 */
	public static float getFontSize() {
		float textScale = 1.0f;
		Configuration mConfiguration = thisActivity.getResources().getConfiguration(); //获取设置的配置信息
		Log.i("fontsize", "getFontSize(), Font size is " + mConfiguration.fontScale);
		textScale = mConfiguration.fontScale; //获取字体大小
		return  textScale;
	}

	/**
	 * Music-stream volume as a fraction of its maximum; for example, 9 of 15 gives 0.6.
	 */
	public static float getSysVolume() {
		float curVolume = 0.0f;
		AudioManager audioManager = (AudioManager) thisActivity.getSystemService(Context.AUDIO_SERVICE);
	    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    curVolume = (float)streamVolume / maxVolume;
		return curVolume;
	}

	/**
	 * ROT47: each character from 33 to 126 moves 47 places within that 94-character range, and all
	 * other characters, including space, are unchanged. For example, '!' (33) gives (33+14)%94+33
	 * = 80, which is 'P'. Since 47 + 47 = 94, applying it twice restores the input.
	 */
	public static String Rot47Manager(String strValue){
		char[] mArray = strValue.toCharArray();
		for (int i = 0; i < mArray.length; i++){
			if (mArray[i] >= 33 && mArray[i] <= 126){
				mArray[i] = (char)((((mArray[i]) + 14) % 94) + 33);
			}
		}
		return String.valueOf(mArray);
	}

	/**
	 * Implemented in the native game library; webViewListener calls the doWebView and
	 * onCloseWebView methods on the GL thread.
	 */
	public native static void doWebViewInterceptUrl(String actionUrl);
    public native static void onCloseWebView();
    public native static void doWebViewDoAction(String actionType, String data, String callId);
    public native static void doWebViewShareImage(int platformType, int shareImageType, String shareImageContent, String callId);
    public native static void doWebViewGetMusicSwitch();
    public native static void doWebViewGetSoundEffectSwitch();
    public native static String getUdeskAppId();
    public native static String getUdeskAppKey();
    public native static String getUdeskDomain();

	public native static String getAppChannelGroup();
	public static String getAppId() {
		return "YOUR_APP_ID";
    }

	/**
	 * Codes 0, 1 and 2 mean success, failure and cancel, and cancel is reported as failure. Any
	 * other code calls nothing, so a pending web view share stays recorded.
	 */
	private static OnShareCallback shareCallback = new OnShareCallback() {
		@Override
		public void onResult(int code) {
			Log.i("ghome", "分享回调 onResult === " + " " + code);
			if (code == 0) { //成功

				PlatformFunction.onShareResult(true);
			}else if (code == 1){//失败

				PlatformFunction.onShareResult(false);
			}else if (code == 2){ //取消

				PlatformFunction.onShareResult(false);
			}
		}
	};


	/**
	 * A pending web view share is answered first with its stored callId and then cleared, so a
	 * later result cannot answer it twice. Lua is notified for every share, web view or not, on
	 * the GL thread.
	 */
	public static void onShareResult(boolean isSuc)
	{
		if (WEBVIEW_SHARE_UNDEFINED != webViewShareType) {
			if (WEBVIEW_SHARE_LINK == webViewShareType) {
				DLWebView.shareLinkComplete(isSuc, webViewShareCallId);
			} else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
				DLWebView.shareImageComplete(isSuc, webViewShareCallId);
			}
			webViewShareType = WEBVIEW_SHARE_UNDEFINED;
			webViewShareCallId = "";
		}

		if (isSuc)
		{
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_success", "");
				}
			});
		}
		else
		{
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_share_fail", "");
				}
			});
		}

	}

	/**
	 * Content type 2 marks an image share; platform is passed to the share SDK as given.
	 */
	public static void startImageShare(String imagePath,int platform) {
		Log.i("ghome", "imagepath"+imagePath+"   type="+platform);
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setImagePath(imagePath);
		shareInfo.setShareContentType(2); // 图片
		DLShare.sharedInstance().share(platform, shareInfo, shareCallback);
	}

	/**
	 * Empty content returns with no share and no callback, which is why both web view link paths
	 * fail early themselves. An empty title falls back to the app_name string resource, and an
	 * empty imageUrl falls back to a fixed image. Content type 3 marks a web page.
	 */
	public static void startShare(String url, String title, String content,int platform,String imageUrl) {
		Log.i("ghome", "startShare" +"  url="+url+" title="+title+"  text="+content+"  type="+platform);
		if (TextUtils.isEmpty(content)){
			return;
		}
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setTitle(TextUtils.isEmpty(title) ? thisActivity.getString(R.string.app_name) : title);
		shareInfo.setText(content);
		shareInfo.setUrl(url);

		if(TextUtils.isEmpty(imageUrl))
		{
			imageUrl ="https://assets.example/images/uploads/202208/69bed8db8056f91ba45781bfe2dc78f4.jpg";
		}

		shareInfo.setImageUrl(imageUrl);
		shareInfo.setShareContentType(3); // 网页
		DLShare.sharedInstance().share(platform, shareInfo, shareCallback);
	}

	/**
	 * Content type 1 marks plain text; shareType is passed to the SDK as the platform.
	 */
	public static void startContentShare(String content, int shareType) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setText(content);
		shareInfo.setShareContentType(1); // 纯文本
		DLShare.sharedInstance().share(shareType, shareInfo, shareCallback);
	}

	/**
	 * Handles requests from the web view. Those that need game state go to native methods on the
	 * GL thread, whose answers return through the onWebView methods below; the rest are answered
	 * here through DLWebView.
	 */
	private static DLWebViewListener webViewListener = new DLWebViewListener() {
		@Override
		public void onInterceptURL(final String actionUrl) {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.doWebViewInterceptUrl(actionUrl);
				}
			});
		}

		@Override
		public void closeWebView() {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.onCloseWebView();
				}
			});
			DLWebView.closeWebView();
		}

		@Override
		public void onDoAction(final String actionType, final String data, final String callId) {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.doWebViewDoAction(actionType, data, callId);
				}
			});
		}

		@Override
		public void getSharingPlatform() {
            // Reports success with a fixed list: the two platform ids, converted to strings.
            int[] supportPlatformTypeArr = new int[] {SOCIAL_PLATFORM_WECHATSESSION, SOCIAL_PLATFORM_WECHATTIMELINE};
            ArrayList<String> supportPlatformTypeList = new ArrayList<String>();
            for (int i = 0; i < supportPlatformTypeArr.length; i++) {
                supportPlatformTypeList.add(Integer.toString(supportPlatformTypeArr[i]));
            }
			DLWebView.getSharingPlatformComplete(true, supportPlatformTypeList);
		}

		@Override
		public void shareLink(final int platform, final String link, final String title, final String content, final String imageUrl,final String callId) {
			webViewShareType = WEBVIEW_SHARE_LINK;
			webViewShareCallId = callId;
			// Empty content would make startShare return without a callback, as in
			// onWebViewShareLink: failing here still answers the pending callId.
			if (TextUtils.isEmpty(content)) {
				onShareResult(false);
				return;
			}
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startShare(link, title, content, platform, imageUrl);
				}
			});
		}

        @Override
        public void shareImage(final int platform, final int shareImageType, final String shareImageContent, final String callId) {
            webViewShareType = WEBVIEW_SHARE_IMAGE;
            webViewShareCallId = callId;
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewShareImage(platform, shareImageType, shareImageContent, callId);
                }
            });
        }

        @Override
        public void getCopyText() {
            String copyText = PlatformFunction.getCopyText();
            DLWebView.getCopyTextComplete(true, copyText);
        }

        @Override
        public void openApp(String packageName, String uri) {
            LuajHelper.openApplication(packageName, uri);
        }

        @Override
        public void canOpenApp(String packageName) {
            boolean canOpenApp = LuajHelper.canOpenApplication(packageName);
            DLWebView.canOpenAppComplete(canOpenApp);
        }

		@Override
		public void getMusicSwitch() {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.doWebViewGetMusicSwitch();
				}
			});
		}

		@Override
		public void getSoundEffectSwitch() {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.doWebViewGetSoundEffectSwitch();
				}
			});
		}
	};

    /**
     * Every opened web view uses the single shared webViewListener, so its share state is also
     * shared.
     */
    public static void doOpenWebView(final String url, final boolean hideCloseButton) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.openWebView(thisActivity, url, hideCloseButton, webViewListener);
			}
		});
    }

    public static void doCloseWebView() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.closeWebView();
			}
		});
    }

    public static void doHideWebViewCloseButton() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.hideCloseButton();
			}
		});
    }

    /**
     * Replies to doWebViewDoAction; callId must be the one native code received, so the web view
     * can match the reply.
     */
    public static void onWebViewActionComplete(final String data, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.doActionComplete(data, callId);
			}
		});
    }

	/**
	 * Reply path for doWebViewGetMusicSwitch, and the next method does the same for the sound
	 * effect switch.
	 */
	public static void onWebViewGetMusicSwitchResult(final boolean isOn) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.getMusicSwitchComplete(isOn);
			}
		});
	}

	public static void onWebViewGetSoundEffectSwitchResult(final boolean isOn) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLWebView.getSoundEffectSwitchComplete(isOn);
			}
		});
	}

    /**
     * A shareImageType other than 0 or 1 sets neither path nor URL, and the SDK receives an image
     * share with no image.
     */
    public static void onWebViewShareImage(final int platformType, final int shareImageType, final String shareImageContent, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInfo shareInfo = new ShareInfo();
                if (IMAGE_TYPE_LOCAL == shareImageType) {
                    shareInfo.setImagePath(shareImageContent);
                } else if (IMAGE_TYPE_URL == shareImageType) {
                    shareInfo.setImageUrl(shareImageContent);
                }
                // ShareContentType
                // 1：纯文本， 2：图片
                shareInfo.setShareContentType(2);
                DLShare.sharedInstance().share(platformType, shareInfo, shareCallback);
            }
        });
    }

    /**
     * Native entry point that matches the listener's shareLink: it records the pending link share,
     * then starts it on the UI thread.
     */
    public static void onWebViewShareLink(final int platform, final String link, final String title, final String content, final String imageUrl, final String callId) {
		webViewShareType = WEBVIEW_SHARE_LINK;
		webViewShareCallId = callId;
		// Empty content would make startShare return without a callback. Failing here ensures
		// the pending callId still gets an answer.
		if (TextUtils.isEmpty(content)) {
		    onShareResult(false);
		    return;
        }
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startShare(link, title, content, platform, imageUrl);
			}
		});
    }


	/**
	 * An account entry is added only when both refId and password are non-empty; otherwise an
	 * empty list is still synced with loginType and host.
	 */
	public static void syncRecordInfo(int loginType, String refId, String password, String host){
		ArrayList<AccountInfo> accountList = new ArrayList<>();
		if (!TextUtils.isEmpty(refId) && !TextUtils.isEmpty(password)) {
			Log.i("ghome", "syncRecordInfo account ===  " + refId);
			AccountInfo account = new AccountInfo(refId, password, "", "", "");
			accountList.add(account);
		}

		Log.i("ghome", "syncRecordInfo loginType = " + loginType);
		DLLogin.sharedInstance().syncRecordInfo(accountList, loginType, host);
	}


	/**
	 * Only result code 0 reaches Lua, as two calls in order: the login type and then the verify
	 * token. Other codes are only logged.
	 */
	private static OnLoginCallback callback = new OnLoginCallback() {
		public void onResult(LoginResultInfo resultInfo) {
			Log.i("ghome", "Login code = " + resultInfo.getResultCode());
			if (resultInfo.getResultCode() == 0) {
				final int loginType = resultInfo.getLoginType();
				final String extra = resultInfo.getVerifyToken();
				Log.i("ghome", "Login loginType = " + loginType);
				Log.i("ghome", "Login verfiyToken = " + extra);
				thisActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param1", String.valueOf(loginType));
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_login_back_param2", extra);
					}
				});
			}
		}
	};


	public static void login(int loginType) {
		Log.i("ghome", "login type = " + loginType);
		// -1 selects the SDK login overload without a type; any other value is passed through as
		// the login type.
		if (loginType == -1){
			DLLogin.sharedInstance().login(callback);
		}else {
			DLLogin.sharedInstance().login(loginType,callback);
		}
	}

	public static void reLogin() {
		Log.i("ghome", "reLogin ");
		DLLogin.sharedInstance().reLogin(callback);
	}

	public static void showLoginPanel(boolean isShow){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().showLoginPanel(isShow,callback);
			}
		});
	}

	/**
	 * Returns the device id from DLCore after it is passed through the config's AESDecrypt.
	 */
	public static String getMobileId(){
		return DLCore.config().AESDecrypt(DLCore.config().deviceId());
	}

	public static void changeServer(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.config().setServerHost(thisActivity);
			}
		});
	}

	/**
	 * Success sends five Lua calls in order: id number, name, adult flag, status and date, with
	 * the boolean and long converted to strings. Failure sends only param6 with "true".
	 */
	public static void authRealName(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().authRealName(new OnRealNameCallback() {
					@Override
					public void onResult(boolean success, RealNameInfo info) {
						if (success) {
							final String idCard = info.getIdNumber();
							final String realName = info.getName();
							final String date = info.getDate();
							final long status = info.getStatus();
							info.getDesc();
							info.getTimes();
							final boolean adult = info.getAdult();

							thisActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1", idCard);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2", realName);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3", String.valueOf(adult));
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4", String.valueOf(status));
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5", date);
								}
							});
						}else{
							thisActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param6", "true");
								}
							});
						}
					}
				});
			}
		});
	}

	public static void openAccountSafety(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().openAccountSafety();
			}
		});
	}

	public static void unregister(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().unregister();
			}
		});
	}

	public static void exit(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().exit(thisActivity);
			}
		});
	}

	/**
	 * Only a successful change reaches Lua, as two calls with the SDK's info and addInfo strings;
	 * a failure sends nothing.
	 */
	public static void modifySystemAvatar(String imgData){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifySystemAvatar(imgData, new OnModifyAvatarCallback() {
					@Override
					public void onResult(boolean success, final String info, final String addInfo) {
						if (success) {
							thisActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param1", info);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_avatar_back_param2", addInfo);
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * On success Lua gets nickname, gender and coin in that order, each as a string; a failure
	 * sends nothing.
	 */
	public static void modifyUserInfo(boolean canEditNick){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserInfo(canEditNick, new OnUserInfoCallback() {
					@Override
					public void onResult(boolean success, UserInfo info) {
						if (success) {
							final long gender = info.getGender();
							final String nick = info.getNick();
							info.getTime();
							info.getCost();
							final long coin = info.getCoin();

							thisActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param1", nick);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param2", String.valueOf(gender));
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_modify_userinfo_back_param3", String.valueOf(coin));
								}
							});
						}
					}
				});
			}
		});
	}

	public static void upgradeGuest(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().upgradeGuest();
			}
		});
	}

	/**
	 * Analytics is shut down before the activity finishes and the process is terminated, because
	 * nothing in this app runs after Cocos2dxHelper.terminateProcess.
	 */
	static public void terminateProcess() {
		UMengUtil.onFinish();
		thisActivity.finish();
		Cocos2dxHelper.terminateProcess();
	}

}
