/*
 * Reads the suitable age from configuration, falling back to "18" when it is empty, and picks one
 * of two messages by comparing that age with 18. The getters return "18" and an empty message
 * until init runs.
 */
package com.nortator.launcher.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.launcher.utils.MyUtils;

public class SuitableAgeConfig {
    private static final String SUITABLE_AGE = "SUITABLE_AGE";
    private static final String SUITABLE_AGE_TEXT = "suitable_age_message";
    private static final String SUITABLE_AGE_TEXT_18 = "suitable_age_message_18";

    private static String age = "18";
    private static String message = "";

    public static boolean isInit = false;

    public static void init(Context context) {
        //获取适用年龄
        age = MyUtils.getValue(context, SUITABLE_AGE);
        if (TextUtils.isEmpty(age)) {
            age = "18";
        }

        //获取适用年龄信息
        if (Integer.valueOf(age) < 18) {
            // This branch is reached only for ages below 18, such as "12"; "18" or "21" take the
            // else branch. A non-numeric age makes Integer.valueOf throw first, so isInit stays
            // false.
            message = MyUtils.getValue(context, SUITABLE_AGE_TEXT);
        } else {
            message = MyUtils.getValue(context, SUITABLE_AGE_TEXT_18);
        }

        isInit = true;
    }

    public static String getAge() {
        return age;
    }

    public static String getMessage() {
        return message;
    }
}
