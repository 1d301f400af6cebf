/*
 * Looks up resource IDs by name in the application's own package, using a package name and
 * Resources cached in static fields by the first init. Every getter except getStyle assumes init
 * has already run; otherwise mResources is null and the call throws NullPointerException.
 * getIdentifier returns 0 when no resource of that name and type exists. Styleable arrays are
 * int[] and cannot be returned by getIdentifier, so getStyleableArray reads them from the
 * generated R class by reflection.
 */
package com.nortator.webview.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourcesUtil {

    private static String mPackageName;

    private static Resources mResources;

    /**
     * 获取资源文件实例获得包名
     */
    public static void init(Context context) {
        // Only the first call, while the fields are unset, takes effect. Taking both values from
        // the application context keeps an Activity's Resources out of the static field.
        if (mPackageName == null || mResources == null) {
            mPackageName = context.getApplicationContext().getPackageName();
            mResources = context.getApplicationContext().getResources();
        }
    }

    public static int getLayout(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public static int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    public static int getString(String name) {
        return mResources.getIdentifier(name, "string", mPackageName);
    }

    public static int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }

    /**
     * This is the only getter that initializes itself, so it works before init.
     */
    public static int getStyle(Context context, String name) {
        init(context);
        return mResources.getIdentifier(name, "style", mPackageName);
    }

    public static int getArray(String name) {
        return mResources.getIdentifier(name, "array", mPackageName);
    }

    public static int getColor(String name) {
        return mResources.getIdentifier(name, "color", mPackageName);
    }

    public static int getDimen(String name) {
        return mResources.getIdentifier(name, "dimen", mPackageName);
    }

    public static int getAnim(String name) {
        return mResources.getIdentifier(name, "anim", mPackageName);
    }

    public static int getMipmap(String name) {
        return mResources.getIdentifier(name, "mipmap", mPackageName);
    }

    public static int getRaw(String name) {
        return mResources.getIdentifier(name, "raw", mPackageName);
    }

    public static int getStyleable(String name) {
        return mResources.getIdentifier(name, "styleable", mPackageName);
    }

    public static int[] getStyleableArray(String key) {
        return getResourceIDsByName(key, "styleable", mPackageName);
    }


    /**
     * Returns null when the R class, its nested type class or the field cannot be found; the
     * exception is logged.
     */
    private static int[] getResourceIDsByName(String key, String type, String packageName) {
        int[] resourceIDs = null;
        try {
            //通过包名打开R
            Class rClass = Class.forName(packageName + ".R");

            Class[] nestedClasses = rClass.getClasses();


            Class typeClass = null;
            for (Class aClass : nestedClasses) {
                // Nested class names have the form "<package>.R$<type>". For example,
                // app.R$styleable splits on '$' into [app.R, styleable], and the second element is
                // compared with type.
                String[] name = aClass.getName().split("\\$");

                if (name.length >= 2 && (name[1].equals(type))) {
                    typeClass = aClass;
                    break;
                }
            }

            // If no nested class matches, resourceIDs stays null and nothing is logged.
            if (typeClass != null) {
                Field field = typeClass.getField(key);
                // R fields are static, so the object passed to get is ignored.
                resourceIDs = (int[]) field.get(key);
            }
        } catch (Exception e) {
            WebLog.e("getResourceIDsByName " + type + "." + key + ": " + e);
        }

        return resourceIDs;

    }

}
