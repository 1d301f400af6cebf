/*
 * Static helpers that answer device, network, package and file questions and launch other apps,
 * all through one activity that init stores. Call init first: it keeps the activity and builds the
 * connectivity manager that the network checks read. The network checks build on each other, so
 * getInternetConnectionStatus asks about Wi-Fi first and then the broader check, giving 1, 2 or 0.
 * The file helpers read and write named files in the cache directory, and the directory helpers
 * return JSON strings of sorted names or of recursive matches under external storage.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowInsets;
import android.widget.Toast;

import com.nortator.chinachess.ParameterConfig;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.common.PlatformUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuajHelper {

	/**
	 * Shared by the methods below; those that dereference it outside a try block fail with
	 * NullPointerException before init runs, while those inside one, such as getVersion, return
	 * null instead.
	 */
	private static Cocos2dxActivity context;
	public static void init(Cocos2dxActivity cont) {
		// Must be assigned before initConn, which reads it.
		context = cont;
		initConn();
	}

	/** 判断网络，依赖context */
	static ConnectivityManager mConnManager;
	public static void initConn() {
		// While this stays null, both network checks return false rather than throwing.
		mConnManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getDiveceName() {
		return android.os.Build.BRAND + " " + android.os.Build.MODEL;
	}

	/** 设备渠道名的获取方法 */
	public static String getChannel() {
		String channel = null;
		try {
			// Stays null if the lookup throws; the exception is only printed.
			channel = PlatformUtil.getChannelId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	public static String getVersion() {
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// The version string is passed as the log tag and the literal as the message.
			Log.i(version, "version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getMobileId() {
		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Fallback chain: device ID, then subscriber ID, then ANDROID_ID on API levels above
			// FROYO or Build.ID plus CPU_ABI below it; a value of length 0 or 1, such as "0",
			// counts as missing and moves to the next source.
			id = tm.getDeviceId();

			if (id == null || id.length() < 2) {
				id = tm.getSubscriberId();
				if (id == null || id.length() < 2)
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
						id = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					else
						id = Build.ID + Build.CPU_ABI;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the telephony calls resets the id, so the ANDROID_ID attempt
			// below still runs.
			id = "";
		}
		// 获取某些没有IMEI的设备上报的唯一code
		if (id == null || TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		if (id == null || TextUtils.isEmpty(id)) {
			// The result is never null or empty, so callers can always use it as a key.
			id = "unknown";
		}
		return id;
	}

	public static int getAvailableMemory() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Converts bytes to whole MiB, truncating; for example 1,572,864,000 available bytes gives
		// 1500.
		return (int) (mi.availMem / (1024 * 1024));
	}

	/** 分享图片 */
	public static void sendShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File shareFile = new File(Environment.getExternalStorageDirectory()
				+ "/abc.jpg");
		// The image is attached only when the path is an existing regular file; otherwise the
		// share carries just the subject and text.
		if (shareFile.exists()) {
			if (shareFile.isFile()) {
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
			}
		}

		// 邮件 、短信
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "多乐象棋很好玩");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static boolean isLocalWiFiAvailable() {
		if (null == mConnManager) {
			return false;
		}
		// getNetworkInfo returns null on devices without Wi-Fi: no Wi-Fi then, as the mobile check
		// below reports.
		NetworkInfo wifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED state counts; CONNECTING or SUSPENDED give false.
		return wifi != null && NetworkInfo.State.CONNECTED == wifi.getState();
	}

	public static boolean isInternetConnectionAvailable() {
		if (null == mConnManager) {
			return false;
		}
		boolean b3G = false;

		if (isLocalWiFiAvailable()) {
			return true;
		}

		// A missing mobile NetworkInfo makes getState throw, which is swallowed so the result
		// stays false.
		try {
			NetworkInfo.State state = mConnManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			b3G = (NetworkInfo.State.CONNECTED == state);
		} catch (Exception e) {
		}
		return b3G;
	}

	/**
	 * @return 0:no connect,1:wifi,2:3g or unknow
	 */
	public static int getInternetConnectionStatus() {
		if (isLocalWiFiAvailable()) {
			return 1;
		} else {
			// Wi-Fi was already ruled out here, so true from this call normally means a mobile
			// connection, reported as 2.
			if (isInternetConnectionAvailable()) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	/**
	 * @return 版本Code
	 */
	public static String getVersionCode() {
		String versionCode = null;
		try {
			versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
			Log.i(versionCode, "versionCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * MD5签名的获取方法
	 */
	public static String getApkSignatureMd5() {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			Signature sig = context.getPackageManager().getPackageInfo(
					LuajHelper.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			byte[] signatureBytes = sig.toByteArray();

			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(signatureBytes);

			for (int i = 0; i < digest.length; i++) {
				// Masks the signed byte to 0..255, e.g. -1 becomes 255 and prints "ff", while 10
				// prints "a" and gets the leading zero, so a full digest gives 32 hex characters.
				int intDigest = digest[i] & 0xFF;
				String hexString = Integer.toHexString(intDigest);
				if (hexString.length() == 1) {
					stringBuffer.append("0");
				}
				stringBuffer.append(hexString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure before the loop this returns an empty string, not null.
		return stringBuffer.toString().toLowerCase();
	}

	/** 浏览器打开 下载地址*/
	public static void gotoUrl(String url) {
		System.out.println("进入java gotoUrl" + url);
		// There is no try block, so a failure from startActivity propagates to the caller.
		Uri uri = Uri.parse(url);
		// 设置Action属性
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// 启动Activity
		context.startActivity(intent);
	}

	/**
	 * Set and read only through the accessors below; no other method here checks it.
	 */
	public static int isCancle = 0;

	/** 设置isCancle值 */
	public static void setIsCancle(int cancle) {
		isCancle = cancle;
	}

	public static int getIsCancle() {
		return isCancle;
	}

	/**
	 * 检查包是否存在
	 */
	public static boolean checkApkExist(String packname) {
		if (packname == null || "".equals(packname))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also lets packages removed with their data kept count as
			// present.
			context.getPackageManager().getApplicationInfo(packname,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canOpenApplication(String packname) {
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					packname, 0);
			// Any exception, including one from a null name, yields false.
			return info != null;
		} catch (final Exception e) {
			return false;
		}
	}

	public static void openApplication(final String packageName,
			final String downloadLink) {
		// Posted to the UI thread; the caller returns before the launch or store fallback happens.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean open = false;
				try {
					PackageManager mPm = context.getPackageManager();
					final PackageInfo info = mPm.getPackageInfo(packageName, 0);
					if (info != null) {
						Intent launchIntent = mPm.getLaunchIntentForPackage(packageName);
						// After starting the launch intent it calls terminateProcess, and only
						// then marks success.
						context.startActivity(launchIntent);
						PlatformFunction.terminateProcess();
						open = true;
					}
				} catch (Exception e) {
				}

				// A missing package or any launch exception leaves open false, sending the user to
				// the store page instead.
				if (!open) {
					openAppInAppMarket(packageName, ParameterConfig.CHANNEL_PAKAGENAME);
				}
			}
		});
	}

	public static void openAppInAppMarket(final String packageName,
			final String marketPackage) {

		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse("market://details?id=" + packageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// An empty store package becomes null, letting any app that handles the market
					// URI open it.
					intent.setPackage(TextUtils.isEmpty(marketPackage) ? null
							: marketPackage);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure with a named store, retries once with null; that retry has an
					// empty marketPackage, so a second failure shows the toast instead of
					// recursing again.
					if (TextUtils.isEmpty(marketPackage)) {
						Toast.makeText(context, "无法打开应用市场",
								Toast.LENGTH_SHORT).show();
					} else {
						LuajHelper.openAppInAppMarket(packageName, null);
					}
				}
			}
		});
	}

	/**
	 * 跳转到市场评论
	 */
	public static void gotoComment() {
		try {
			// Uses this app's own package, so the store page shown is for this app.
			String url = "market://details?id=" + LuajHelper.getPackageName();
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setData(Uri.parse(url));
			// Limited to the configured store package; unlike openAppInAppMarket there is no
			// retry, and failures are only printed.
			localIntent.setPackage(ParameterConfig.CHANNEL_PAKAGENAME);

			context.startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	/** 获取包名 */
	public static String getPackageName() {
		String packageName = null;
		try {
			// Resolves the name through the package manager and returns null if that lookup
			// throws.
			packageName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).packageName;
			Log.i(packageName, "packageName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public static String getAndroidSDkInt() {
		String str = "";
		try {
			// Decimal string of the API level, e.g. "28".
			str = Build.VERSION.SDK_INT + "";
		} catch (Exception e) {

		}

		return str;
	}

	public static boolean readResult() {
		String orderresult = null;
		try {
			// Opens the database by the given name at schema version 2 through DatabaseHelper.
			DatabaseHelper dbHelper = new DatabaseHelper(context,
					"duolechess", 2);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("isorder", new String[] { "orderresult" },
					null, null, null, null, null);
			// Keeps overwriting, so only the last row's value decides the result; an empty table,
			// a null in that row or any exception such as a missing table gives false.
			while (cursor.moveToNext()) {
				orderresult = cursor.getString(cursor
						.getColumnIndex("orderresult"));
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orderresult != null) {
			System.out.println("已支付:" + orderresult);
			return true;
		} else {
			System.out.println("未支付");
			return false;
		}

	}

	public static void openSystemSetting() {

		Log.i("ghome", "openSystemSetting");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 *  获取文件缓存路径
	 */
	public static String getSaveSpritePath() {
		File cacheDir = context.getCacheDir();
		final String state = Environment.getExternalStorageState();
		// External cache is chosen when storage is mounted or is built in and not removable;
		// otherwise the internal cache directory is used.
		final File file = Environment.MEDIA_MOUNTED.equals(state)
				|| !Environment.isExternalStorageRemovable() ? context
				.getExternalCacheDir() : cacheDir;
		return file.getAbsolutePath();
	}

	/**
	 * 判断是否有刘海屏
	 */
	public static boolean hasNotch() {
		boolean isNotchScreen = false;
		// On API 28 and later a display cutout in the root insets answers true at once; null
		// insets, e.g. before the view is attached, fall through to the brand checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				WindowInsets windowInsets = context.getWindow().getDecorView()
						.getRootWindowInsets();
				if (windowInsets != null) {
					if (windowInsets.getDisplayCutout() != null){
						return true;
					}
				}
			} catch (Exception e) {
				System.out.println("error:" + e.toString());
			}
		}

		// Brand match is case-insensitive through upper-casing; brands other than the three listed
		// stay false.
		String brand = Build.BRAND.toUpperCase();
		if (brand.equals("OPPO")) {
			isNotchScreen = context.getPackageManager().hasSystemFeature(
					"com.oppo.feature.screen.heteromorphism");
		} else if (brand.equals("VIVO")) {
			try {
				ClassLoader cl = context.getClassLoader();
				// Looks up the class by name through reflection and invokes the first declared
				// method whose name matches ignoring case, passing the class as receiver and the
				// given flag.
				Class ftFeature = cl.loadClass("android.util.FtFeature");
				Method[] methods = ftFeature.getDeclaredMethods();

				if (null != methods) {
					for (int i = 0; i < methods.length; i++) {
						Method method = methods[i];
						if (method.getName().equalsIgnoreCase(
								"isFeatureSupport")) {
							return (boolean) method.invoke(
									ftFeature, 0x00000020);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (brand.equals("XIAOMI")) {
			String result = "";
			BufferedReader br = null;
			try {
				// Reads a system property through the getprop command and keeps only its first
				// output line.
				Process p = Runtime.getRuntime().exec(
						"getprop " + "ro.miui.notch");
				br = new BufferedReader(new InputStreamReader(
						p.getInputStream()), 1024);
				result = br.readLine();
				br.close();
			} catch (IOException e) {
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// An IOException leaves result empty, so the answer stays false; only the exact text
			// "1" counts.
			if (result.equals("1")) {
				isNotchScreen = true;
			}
		}
		return isNotchScreen;
	}

	public static String getFileContentTxt(String fileName, File dir) {
		// ".txt" is always appended, so fileName must be given without an extension; the endsWith
		// check below always passes.
		String chPath = dir.getAbsolutePath() + "/" + fileName + ".txt";

		File file = new File(chPath);
		String line = "";
		String content = "";
		if (!file.isDirectory()) {
			if (file.getName().endsWith("txt")) {
				try (InputStream instream = new FileInputStream(file)) {
					InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
					BufferedReader buffreader = new BufferedReader(inputreader);
					while ((line = buffreader.readLine()) != null) {
						// Lines are joined without separators, so a file holding "a" and "b" on
						// two lines returns "ab"; a missing file returns "" after logging.
						content += line;
					}
				} catch (FileNotFoundException e) {
					Log.d("TestFile", "The File doesn't not exist.");
				} catch (IOException e) {
					Log.d("TestFile", e.getMessage());
				}
			}
		}
		return content;
	}

	public static String getFileContent(String fileName) {
		// The name is resolved to the cache directory with ".json" appended, matching the path
		// saveFileContent writes.
		String chPath = context.getCacheDir().getAbsolutePath() + "/" + fileName + ".json";

		File file = new File(chPath);
		String line = "";
		String content = "";
		if (!file.isDirectory()) {
			if (file.getName().endsWith("json")) {
				try (InputStream instream = new FileInputStream(file)) {
					InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
					BufferedReader buffreader = new BufferedReader(inputreader);
					while ((line = buffreader.readLine()) != null) {
						content += line;
					}
				} catch (IOException e) {
					// A read error discards any lines already read, so callers get either the
					// whole content or "".
					content = "";
				}
			}
		}
		return content;
	}

	public static void saveFileContent(String fileName, String msg) {
		String chPath = context.getCacheDir().getAbsolutePath() + "/" + fileName + ".json";

		File file = new File(chPath);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file, false), "UTF-8"));
			bw.write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					// Closing flushes the buffered writer; without it the written text could stay
					// in the buffer.
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * 获取外部手机存储路径，包括SD卡
	 */
	public static String getExternalStorageDirectory()
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			if(null != sdDir) {
				return sdDir.getAbsolutePath();
			}
		}

		// Fixed fallback path returned when external storage is not mounted.
		return "/mnt/sdcard";
	}

	/**
	 * 获取路径的前一个路径
	 */
	public static String getParentPath(String filePath) {
		// A bare name with no separator has no parent and gives ""; "a/b.txt" gives the absolute
		// path of "a".
		File parent = new File(filePath).getParentFile();
		if (null != parent) {
			return parent.getAbsolutePath();
		}

		return "";
	}

	/**
	 * 判断路径是否存在
	 */
	public static boolean getPathExists(String filePath) {
		File file = new File(filePath);
		// exists is already true for directories, so the second test never changes the result.
		return file.exists() || file.isDirectory();
	}

	/**
	 * 根据路径获取文件夹名字
	 *
	 * @throws JSONException
	 */
	public static String getDirsFromDir(String path) throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONArray dirsJObject = new JSONArray();
		File file = new File(path);
		// 如果是文件夹
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// 把文件夹的文件转到collection中
				List<File> fileList = Arrays.asList(files);
				// Orders directories before files, then by name; since only directories are kept
				// below, the output is in name order, e.g. {"dirsList":["a","b"]}.
				Collections.sort(fileList, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						// 对文件夹进行排序
						if (file1.isDirectory() && file2.isFile())
							return -1;
						// 对文件进行排序
						if (file1.isFile() && file2.isDirectory())
							return 1;
						// 对文件夹和文件进行排序
						return file1.getName().compareTo(file2.getName());
					}
				});

				for (File f : fileList) {
					// 如果是文件夹，
					if (f.isDirectory()) {
						dirsJObject.put(f.getName());
					}
				}
			}
		}
		jObject.put("dirsList", dirsJObject);
		// A path that is not a directory or cannot be listed still yields an object with an empty
		// array.
		return jObject.toString();
	}

	/**
	 * 根据路径获取文件的名字
	 *
	 * @throws JSONException
	 */
	public static String getFileNamesFromDir(String path) throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONArray filesJObject = new JSONArray();
		File file = new File(path);
		// 如果是文件夹
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// 把文件夹的文件转到collection中
				List<File> fileList = Arrays.asList(files);
				// Same ordering as getDirsFromDir; only regular files are kept, so the array is
				// files in name order.
				Collections.sort(fileList, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						// 对文件夹进行排序
						if (file1.isDirectory() && file2.isFile())
							return -1;
						// 对文件进行排序
						if (file1.isFile() && file2.isDirectory())
							return 1;
						// 对文件夹和文件进行排序
						return file1.getName().compareTo(file2.getName());
					}
				});

				for (File f : fileList) {
					// 如果是文件，
					if (f.isFile()) {
						filesJObject.put(f.getName());
					}
				}
			}
		}
		jObject.put("filesList", filesJObject);
		return jObject.toString();
	}

	/**
	 * 递归所有文件
	 */
	public static List<File> getAllFiles(String filePath) {
		List<File> fileList = new ArrayList<File>();
		// An empty path returns an empty list without touching the file system.
		if (filePath.equals("")) {
			return fileList;
		}

		File dirFile = new File(filePath);
		if (dirFile.exists()) {
			if (dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				// 无法读取的文件夹返回null
				if (files != null) {
					for (File file : files) {
						// 递归
						fileList.addAll(getAllFiles(file.getAbsolutePath()));
					}
				}

			} else {
				// A path to a regular file returns a one-element list with that file.
				fileList.add(dirFile);
			}
		}

		return fileList;
	}

	/**
	 * 获取SD卡下所有第三方招式文件名字
	 */
	public static String getAllManualFileFromSdcard() throws JSONException {

		List<File> fileList = getAllFiles(getExternalStorageDirectory());

		JSONObject jObject = new JSONObject();
		JSONArray filePathJObject = new JSONArray();
		JSONArray fileNameJObject = new JSONArray();
		for (File f : fileList) {
			// 如果是文件，
			if (f.isFile()) {
				String fileName = f.getName();
				// indexOf matches the extension anywhere in the name, so "x.pgn.bak" is accepted,
				// while mixed case such as ".Pgn" is not.
				if (fileName.indexOf(".pgn") != -1
						|| fileName.indexOf(".PGN") != -1
						|| fileName.indexOf(".xqf") != -1
						|| fileName.indexOf(".XQF") != -1
						|| fileName.indexOf(".mxq") != -1
						|| fileName.indexOf(".MXQ") != -1
						|| fileName.indexOf(".che") != -1
						|| fileName.indexOf(".CHE") != -1
						|| fileName.indexOf(".CBR") != -1
						|| fileName.indexOf(".cbr") != -1
						|| fileName.indexOf(".cbl") != -1
						|| fileName.indexOf(".CBL") != -1) {

					// Names containing "temp" in lower case are skipped; "TEMP" is not.
					if (fileName.indexOf("temp") == -1) {
						filePathJObject.put(f.getAbsolutePath());

						fileNameJObject.put(fileName);
					}

				}
			}
		}
		// The two arrays are parallel: index i in each refers to the same file.
		jObject.put("filesPathList", filePathJObject);
		jObject.put("filesNameList", fileNameJObject);
		return jObject.toString();
	}

	public static float getDisplayDensity()
	{
		// Scale factor from dp to pixels, e.g. 2.0 on a 320 dpi screen.
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getChannelAppShopPakage() {

		// Same store package that openApplication and gotoComment pass when opening the store.
		return ParameterConfig.CHANNEL_PAKAGENAME;
	}
}
