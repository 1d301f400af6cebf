/*
 * Shared constants for the account SDK: default guest nickname and ID, keys for version and
 * age-rating messages, and two nested holders. Params groups string keys for user, login, error,
 * anti-addiction and safety data, plus three int constants. PageTag groups the string names that
 * identify account pages. Code that stores or looks up data should use the field, because several
 * values differ from their field names.
 */
package com.nortator.games.sdk.account;

/**
 * 公用变量信息类
 */

public class Constants {

    /**
     * 默认用户名称
     */
    public static final String DEFAULT_NICK = "多乐玩家";

    /**
     * 默认的游客用户id
     */
    public static final String DEFAULT_UID = "temporaryUserid";

    public static final float FOLD_SCALE = 1.4f;

    /**
     * Each of these four values is the key text itself. The two message keys are lowercase, unlike
     * the other keys.
     */
    public static final String ACCOUNT_VERSION = "ACCOUNT_SDK_VERSION";
    public static final String SUITABLE_AGE = "SUITABLE_AGE";
    public static final String SUITABLE_AGE_TEXT = "suitable_age_message";
    public static final String SUITABLE_AGE_TEXT_18 = "suitable_age_message_18";

    /**
     * Most values repeat the field name. Exceptions include UID as "USER_ID", PWD as "PASSWORD"
     * and DESC as "DESC_MESSAGE", so the value, not the name, is what any keyed lookup matches.
     */
    public static class Params {

        public static final String UID = "USER_ID";
        public static final String MOBILE = "MOBILE";
        public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
        /**
         * 用户登录账号
         */
        public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
        public static final String CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT";
        /**
         * 登录密码
         */
        public static final String PWD = "PASSWORD";
        public static final String CAN_EDIT = "CAN_EDIT";
        public static final String CODE = "CODE";
        public static final String EXTRA_INFO = "EXTRA_INFO";
        /**
         * These four error keys share the "EXTRA_INFO_" prefix with EXTRA_INFO. Their values end
         * in DESCRIPTION, VIOLATION, CONTACTURL and USERID, not in the field-name suffixes.
         */
        public final static String ERROR_DESCRIPTION = "EXTRA_INFO_DESCRIPTION";
        public final static String ERROR_VIOLATION = "EXTRA_INFO_VIOLATION";
        public final static String ERROR_URL = "EXTRA_INFO_CONTACTURL";
        public final static String ERROR_USER_ID = "EXTRA_INFO_USERID";
        public static final String ERROR_MSG = "ERROR_MSG";
        public static final String ERROR_CODE = "ERROR_CODE";
        public static final String ERROR_IS_LOGIN = "ERROR_IS_LOGIN";
        /**
         * MOBILE, MOBILE_NUMBER and MOBILE_TIME are three separate keys with three separate
         * values.
         */
        public static final String MOBILE_TIME = "MOBILE_TIME";
        /**
         * 当前游戏玩家是否成年
         */
        public static final String IS_ADULT = "IS_ADULT";
        public static final String FRESH_TIME = "FRESH_TIME";
        public static final String IS_LOGIN = "IS_LOGIN";
        public static final String COIN = "COIN";
        public static final String TIMES = "TIMES";
        public static final String ANTI_ADDICTION_DESC = "ANTI_ADDICTION_DESC";
        /**
         * Four anti-addiction keys share one prefix and differ only in their last word.
         */
        public static final String ANTI_ADDICTION_INTERVAL = "ANTI_ADDICTION_INTERVAL";
        public static final String ANTI_ADDICTION_LEFT_TIME = "ANTI_ADDICTION_LEFT_TIME";
        public static final String ANTI_ADDICTION_STATUS = "ANTI_ADDICTION_STATUS";
        public static final String VERIFY_TOKEN = "VERIFY_TOKEN";
        public static final String WECHAT_CODE = "WECHAT_CODE";
        public static final String STATUS = "STATUS";
        public static final String NICK = "NICK";
        public static final String AVATAR = "AVATAR";
        public static final String AVATAR_URL = "AVATAR_URL";
        public static final String REF_ID = "REF_ID";
        public static final String DESC = "DESC_MESSAGE";
        public static final String ADULT = "ADULT";
        public static final String NAME = "NAME";
        public static final String ID_NUMBER = "ID_NUMBER";
        public static final String REAL_NAME_LEVEL = "REAL_NAME_LEVEL";
        public static final String ID_TYPE = "ID_TYPE";
        public static final String LOGIN_PARAMS = "LOGIN_PARAMS";
        public static final String NEW_NICK = "NEW_NICK";
        public static final String SDK_TOKEN = "SDK_TOKEN";
        public static final String CREATE_TIME = "CREATE_TIME";
        /**
         * These are the only int constants in Params. Their values 1, 2 and 3 are distinct, so
         * code comparing them can tell the three apart.
         */
        public static final int LOGIN_OPEN = 1;
        public static final int REGISTER_OPEN = 2;
        public static final int OUT_OPEN = 3;
        /**
         * LOGIN_PAGE is a string key, separate from the int constants just above.
         */
        public static final String LOGIN_PAGE = "LOGIN_PAGE";
        public static final String LOCAL_DATA = "LOCAL_DATA";
        public static final String GENDER = "GENDER";
        public static final String OPEN_AUTH_LOCATION = "OPEN_AUTH_LOCATION";
        public static final String AUTH_CODE = "AUTH_CODE";
        public static final String SAFETY_ACTION = "SAFETY_ACTION";
        /**
         * SAFETY_TOKEN and SAFETY_VERIFY_TOKEN are distinct keys, and VERIFY_TOKEN above is
         * distinct again.
         */
        public static final String SAFETY_TOKEN = "SAFETY_TOKEN";
        public static final String SAFETY_VERIFY_TOKEN = "SAFETY_VERIFY_TOKEN";
        public static final String USER_INFO_COST = "USER_INFO_COST";
        public static final String USER_INFO_TIME = "USER_INFO_TIME";
        public static final String USER_INFO_PUNISH_STATUS = "USER_INFO_PUNISH_STATUS";
        public static final String IS_REAL_NAME = "IS_REAL_NAME";

    }

    public static class PageTag {

        /**
         * PAGE_TAG is the key name. The remaining PageTag fields are tag values.
         */
        public final static String PAGE_TAG = "ACCOUNT_PAGE_TAG";

        /**
         * Each tag value below is compared as a plain string, so two tags match only when their
         * strings are equal.
         */
        public final static String LOADING = "LOADING";

        public final static String LANDING = "LANDING";
        public final static String TIP = "TIP";
        public final static String TIP_LOGIN_FREEZE = "TIP_LOGIN_FREEZE";
        public final static String TIP_RE_LOGIN = "TIP_RE_LOGIN";
        public final static String TIP_CLOSE_AUTH = "TIP_CLOSE_AUTH";
        public final static String VERIFY_PHONE = "VERIFY_PHONE";
        public final static String WECHAT_LOGIN = "WECHAT_LOGIN";
        /**
         * 普通账号登录
         */
        public final static String COMMON_LOGIN = "COMMON_LOGIN";
        /**
         * 普通账号重登
         */
        public final static String COMMON_RE_LOGIN = "COMMON_RE_LOGIN";

        /**
         * 普通账号重登
         */
        public final static String COMMON_RE_LOGIN_2 = "COMMON_RE_LOGIN_2";

        /**
         * 自动登录
         */
        public final static String COMMON_AUTO_LOGIN = "COMMON_AUTO_LOGIN";
        /**
         * 普通账号注册
         */
        public final static String REGISTER_COMMON = "REGISTER_COMMON";
        /**
         * The value is spelled exactly like the field name, "REST_PASSWORD".
         */
        public final static String REST_PASSWORD = "REST_PASSWORD";
        public final static String CHANGE_PWD = "CHANGE_PWD";
        public final static String BIND_MOBILE = "BIND_MOBILE";
        public final static String CHANGE_BIND_MOBILE = "CHANGE_BIND_MOBILE";
        public final static String PASSWORD_ERROR_TIP = "PASSWORD_ERROR_TIP";
        public final static String ACCOUNT_SAFETY = "ACCOUNT_SAFETY";
        /**
         * SET_ACCOUNT and SET_ACCOUNT_TIP further down are separate tags.
         */
        public final static String SET_ACCOUNT = "SET_ACCOUNT";

        /**
         * 自动登录
         */
        public final static String AUTO_LOGIN = "AUTO_LOGIN";

        /**
         * 登录成功
         */
        public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";
        /**
         * Like MODIFY_USER_INFO_TIP, this tip tag is distinct from its base tag.
         */
        public final static String SET_ACCOUNT_TIP = "SET_ACCOUNT_TIP";

        /**
         * AUTH has the value "AUTH_REAL_NAME" and AUTH_RESULT has "REAL_NAME_RESULT". A tag lookup
         * must use these values.
         */
        public final static String AUTH = "AUTH_REAL_NAME";
        public final static String AUTH_RESULT = "REAL_NAME_RESULT";
        public final static String GUEST_LOGIN = "GUEST_LOGIN";
        public final static String CHANNEL_LOGIN = "CHANNEL_LOGIN";
        /**
         * CHANNEL_GUEST_LOGIN is a separate tag from both CHANNEL_LOGIN and GUEST_LOGIN.
         */
        public final static String CHANNEL_GUEST_LOGIN = "CHANNEL_GUEST_LOGIN";
        public final static String SAFETY_VERIFY = "SAFETY_VERIFY";
        public final static String UPGRADE_GUEST = "UPGRADE_GUEST";
        public final static String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";
        public final static String MODIFY_USER_INFO = "MODIFY_USER_INFO";
        public final static String MODIFY_USER_INFO_TIP = "MODIFY_USER_INFO_TIP";

    }
}
