/*
 * Scans the class names in the app's dex files for known hooking-framework packages and reports
 * the matches as JSON. checkApp resets the keyword list and scans on a new thread. It then posts
 * the result string to the callback on the main looper. getAllClassesName reaches the dex files
 * through reflection on the class loader's private fields; the helpers below open each field and
 * method for access.
 */
package com.nortator.games.sdk.core.utils.Anti;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AntiUtils {

    /**
     * Taken from the loading thread's context class loader; checkApp uses the context's loader
     * only if this is null.
     */
    private static BaseDexClassLoader mClassLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lower-case substrings, each matched against a lower-cased class name.
     */
    private static ArrayList<String> classPaths = new ArrayList<>();

    public static void checkApp(final Context context, final AntiPluggingCallback callback) {
        if (null == mClassLoader) {
            mClassLoader = (BaseDexClassLoader) context.getClassLoader();
        }

        // Rebuilt on each call, so repeated checks do not collect duplicate keywords.
        initClassPath(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                try {
                    // 检查是否存在插件
                    JSONArray keywordsArray = new JSONArray();
                    List<String> classList = getAllClassesName();
                    if (classList != null && !classList.isEmpty()) {
                        for (int i = 0; i < classList.size(); i++) {
                            String one = classList.get(i);
                            for (String contains : classPaths) {
                                if (one.toLowerCase().contains(contains)) {
                                    keywordsArray.put(one);
                                }
                            }
                        }
                    }

                    // "result" is "0" when at least one class matched. The data then holds the
                    // package name, version, signatures, build fingerprint and the matched names.
                    // It is "-1" with empty data when nothing matched or the scan failed.
                    if (keywordsArray.length() > 0) {
                        // 包含插件
                        JSONObject object = new JSONObject();
                        object.put("name", "hook");
                        object.put("keywords", keywordsArray);

                        JSONArray featuresArray = new JSONArray();
                        featuresArray.put(object);

                        JSONObject dataJson = new JSONObject();
                        dataJson.put("package", context.getPackageName());
                        dataJson.put("version", PlatformSdk.config().getVersionName());
                        dataJson.put("signature", PlatformUtils.getSignatures(context));
                        dataJson.put("fingerprint", Build.FINGERPRINT);
                        dataJson.put("features", featuresArray);

                        resultJson.put("result", "0");
                        resultJson.put("data", dataJson);
                    } else {
                        // 不包含插件
                        resultJson.put("result", "-1");
                        resultJson.put("data", new JSONObject());
                    }
                    PlatformLog.i("检测App结果 : " + resultJson.toString());
                } catch (Exception e) {
                    // A failure while filling this fallback is ignored, so the callback still gets
                    // whatever was set.
                    try {
                        resultJson.put("result", "-1");
                        resultJson.put("data", new JSONObject());
                    }catch (JSONException e2){

                    }
                    PlatformLog.d("检测APP异常 : " + e.toString());
                }
                // The callback always runs on the main thread; without a callback the result is
                // only logged.
                if (null != callback && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(resultJson.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static void initClassPath(Context context) {
        classPaths = new ArrayList<>();
        classPaths.add("de.robv.android.xposed");
        classPaths.add("me.weishu.exposed");
    }

    /**
     * Follows pathList, then dexElements, then each element's dexFile. Below API 26 it uses
     * DexFile.entries(). From API 26 it reads each file's mCookie and calls the private
     * getClassNameList with it. Any exception is logged, and the names gathered so far are
     * returned.
     */
    private static List<String> getAllClassesName() {
        List<String> res = new ArrayList<>();
        try {
            Field pathListField = getField("pathList", BaseDexClassLoader.class);
            Class<?> pathListClass = getClass("dalvik.system.DexPathList");
            Field dexElementsField = getField("dexElements", pathListClass);
            Class<?> dexElementClass = getClass("dalvik.system.DexPathList$Element");
            Field dexFileField = getField("dexFile", dexElementClass);
            Object pathList = getObjectFromField(pathListField, mClassLoader);
            Object[] dexElements = (Object[]) getObjectFromField(dexElementsField, pathList);
            if (dexElements == null) {
                return res;
            }
            if (Build.VERSION.SDK_INT < 26) {
                for (Object element : dexElements) {
                    DexFile dexFile = (DexFile) getObjectFromField(dexFileField, element);
                    if (dexFile != null) {
                        Enumeration<String> entries = dexFile.entries();
                        while (entries != null && entries.hasMoreElements()) {
                            res.add(entries.nextElement());
                        }
                    }
                }
            } else {
                Class<?> dexFileClass = getClass("dalvik.system.DexFile");
                if (dexFileClass != null) {
                    Field mCookieField = getField("mCookie", dexFileClass);
                    if (mCookieField != null) {
                        Method mGetClassNameListMethod = getMethod("getClassNameList", dexFileClass, Object.class);
                        if (mGetClassNameListMethod != null) {
                            for (int i = 0; i < dexElements.length; i++) {
                                Object element = dexElements[i];
                                Object dexFile = getObjectFromField(dexFileField, element);
                                if (dexFile != null) {
                                    Object mCookie = getObjectFromField(mCookieField, dexFile);
                                    if (mCookie != null) {
                                        String[] classNames = (String[]) mGetClassNameListMethod.invoke(dexFile, mCookie);
                                        if (classNames != null) {
                                            Collections.addAll(res, classNames);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PlatformLog.e("检索app所有类发生异常 : " + e.toString());
        }
        return res;
    }

    /**
     * Looks up only fields declared on the given class, not inherited ones; null arguments give
     * null.
     */
    private static Field getField(String fieldName, Class<?> classInstance) throws NoSuchFieldException {
        if (fieldName == null || classInstance == null) {
            return null;
        }
        return classInstance.getDeclaredField(fieldName);
    }

    /**
     * Returns the declared method with access turned on, so the private getClassNameList can be
     * invoked.
     */
    private static Method getMethod(String methodName, Class<?> clazz, Class<?>... parameters) throws NoSuchMethodException {
        if (clazz == null || parameters == null) {
            return null;
        }
        Method method = clazz.getDeclaredMethod(methodName, parameters);
        method.setAccessible(true);
        return method;
    }

    private static Class<?> getClass(String classCanonicalName) throws ClassNotFoundException {
        return mClassLoader.loadClass(classCanonicalName);
    }

    /**
     * Turns on access before reading, because the fields read here are private; a null field or
     * target gives null, which callers skip.
     */
    private static Object getObjectFromField(Field field, Object obj) throws IllegalAccessException {
        if (field == null || obj == null) {
            return null;
        }
        field.setAccessible(true);
        return field.get(obj);
    }
}
