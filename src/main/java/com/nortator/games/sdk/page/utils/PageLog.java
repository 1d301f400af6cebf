/*
 * Thin wrapper over android.util.Log that silences most output until setDebugLog(true) is called.
 * The flag starts false and is shared by the whole process.
 */
package com.nortator.games.sdk.page.utils;

import android.util.Log;

public class PageLog {

	public static final String TAG = "DL_SDK_WEBVIEW";

	private static boolean debugLog=false;

	public static void setDebugLog(boolean debugLog){
		PageLog.debugLog = debugLog;
	}

	/**
	 * The only method that ignores debugLog; it always logs under TAG at debug level.
	 */
	public static void dd(String text){
		Log.d(TAG, text);
	}

	public static void d(String text){
		if(debugLog){
			Log.d(TAG, text);
		}
	}

	public static void e(String text){
		if(debugLog){
			Log.e(TAG, text);
		}
	}

	public static void i(String text){
		if(debugLog){
			Log.i(TAG, text);
		}
	}

	/**
	 * Logs the exception's toString under TAG and also prints its stack trace to standard error.
	 */
	public static void e(Exception e){
		if(debugLog){
			Log.e( TAG ,e.toString());
			e.printStackTrace();
		}		
	}

	public static void e(Throwable e){
		if(debugLog){
			Log.e( TAG ,e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * These overloads take the caller's tag instead of TAG but are still gated by debugLog.
	 */
	public static void d(String tag, String text){
		if(debugLog){
			Log.d(tag, text);
		}
	}

	public static void e(String tag, String text){
		if(debugLog){
			Log.e(tag, text);
		}
	}

	public static void i(String tag, String text){
		if(debugLog){
			Log.i(tag, text);
		}
	}
}
