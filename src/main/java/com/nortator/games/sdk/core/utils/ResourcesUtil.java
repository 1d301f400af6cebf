/*
 * Maps resource names to ids at run time through Resources.getIdentifier, using a package name and
 * a Resources instance cached from the application context. init fills the cache once. Getters
 * that take a Context call init when the cache is empty, while those without a Context expect it
 * to be filled already. Styleable int arrays are read from the package's generated R class by
 * reflection instead.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourcesUtil {
    private static String mPackageName;
    private static Resources mResources;

    /**
     * Sets both fields again if either is null and otherwise keeps the first values; it reads from
     * the application context, so the cached values do not depend on which component passed the
     * context.
     */
    public static void init(Context context) {
        if (ResourcesUtil.mPackageName == null || mResources == null) {
            ResourcesUtil.mPackageName = context.getApplicationContext().getPackageName();
            mResources = context.getApplicationContext().getResources();
        }
    }

    public static int getLayout(Context context, String key) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return mResources.getIdentifier(key, "layout", ResourcesUtil.mPackageName);
    }

    public static int getDrawable(String key) {
        // Needs a prior init or Context-taking getter; while mResources is still null this call
        // throws NullPointerException.
        return mResources.getIdentifier(key, "drawable", ResourcesUtil.mPackageName);
    }

    public static int getMipmap(String key) {
        return mResources.getIdentifier(key, "mipmap", ResourcesUtil.mPackageName);
    }

    public static int getString(String key) {
        return mResources.getIdentifier(key, "string", ResourcesUtil.mPackageName);
    }

    public static int getId(String key) {
        return mResources.getIdentifier(key, "id", ResourcesUtil.mPackageName);
    }

    public static int getStyle(Context context, String key) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        return mResources.getIdentifier(key, "style", ResourcesUtil.mPackageName);
    }

    public static int getArray(String key) {
        return mResources.getIdentifier(key, "array", ResourcesUtil.mPackageName);
    }

    public static int getColor(String key) {
        return mResources.getIdentifier(key, "color", ResourcesUtil.mPackageName);
    }

    public static int getDimen(String key) {
        return mResources.getIdentifier(key, "dimen", ResourcesUtil.mPackageName);
    }

    public static int getAnim(String key) {
        // Unlike the other getters without a Context, this returns 0 instead of failing before
        // init.
        if (mResources != null && ResourcesUtil.mPackageName != null) {
            return mResources.getIdentifier(key, "anim", ResourcesUtil.mPackageName);
        } else {
            return 0;
        }
    }

    public static int getRaw(String key){
        return mResources.getIdentifier(key, "raw", ResourcesUtil.mPackageName);
    }

    public static int getStyleable(Context context, String key) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        return mResources.getIdentifier(key, "styleable", ResourcesUtil.mPackageName);
    }

    public static int getStyleable(Context context, String key, String packageName) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        // The cache is only used for its Resources here; the lookup runs in packageName, not the
        // app's own package.
        return mResources.getIdentifier(key, "styleable", packageName);
    }

    public static int[] getStyleableArray(Context context, String key) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        return getResourceIDsByName(key, "styleable", ResourcesUtil.mPackageName);
    }

    public static int[] getStyleableArray(Context context, String key, String packageName) {
        if (mResources == null || ResourcesUtil.mPackageName == null) {
            init(context);
        }
        return getResourceIDsByName(key, "styleable", packageName);
    }

    /**
     * 从R中根据资源名字获取对应的资源id,int数组类型
     */
    private static int[] getResourceIDsByName(String resourceName, String type, String packageName) {
        int[] ids = null;
        try {
            // Loads packageName.R and scans its public nested classes. A binary name such as
            // com.example.R$styleable splits on '$' into two parts, and the second part is
            // compared with type.
            Class<?> rClazz = Class.forName(packageName + ".R");
            Class<?>[] classes = rClazz.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                String name = classes[i].getName();
                String split[] = name.split("\\$");
                if (split.length >= 2) {
                    String abstractType = split[1];
                    if (abstractType.equals(type)) {
                        desireClass = classes[i];
                        break;
                    }
                }
            }
            if (desireClass != null) {
                // The field is static, so the argument to get is ignored; a field that is not an
                // int[] fails the cast.
                Field field = desireClass.getField(resourceName);
                ids = (int[]) field.get(resourceName);
            }
        } catch (Exception e) {
            // Any failure, such as a missing R class or field, yields null, as does finding no
            // nested class of that type.
            return null;
        }
        return ids;
    }
}
