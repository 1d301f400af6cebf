/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get through
 * reflection, exposed through one lazily created shared instance.
 */
package com.nortator.games.sdk.core.utils.emulator;

import java.lang.reflect.Method;

public class CommandUtil {

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the property's string value, or null when the class or method cannot be found or the
     * call throws.
     */
    public String getProperty(String property) {
        String ro = null;
        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");
            Method mGetMethod = mClassType.getMethod("get", String.class);
            Object mRoSecureObj = mGetMethod.invoke(null, property);
            if (mRoSecureObj != null) {
                ro = (String) mRoSecureObj;
            }
        } catch (Throwable e) {
            ro = null;
        }
        return ro;
    }

    private CommandUtil() {}

    private static class SingletonHolder {
        private final static CommandUtil INSTANCE = new CommandUtil();
    }

}
