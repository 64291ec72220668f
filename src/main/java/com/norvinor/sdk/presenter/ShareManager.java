/*
 * Stores login, account, real-name, discount, notice and update settings in one SharedPreferences
 * file, with one key per value. Each public accessor pairs a fixed key with one typed helper.
 * Every helper first resolves the file through getPreferences, so a read falls back to that
 * field's default and a write is dropped when no context can be found. Writes go through commit(),
 * which finishes the disk write before returning on the calling thread.
 */
package com.norvinor.sdk.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.model.Constant;

/**
 * 本地保存的SDK数据（SharedPreferences：Constant.SHARE_PREFERENCE_NAME），每个值一个key
 * context为null时使用AiwuSDK的ApplicationContext，都为null时读取返回默认值，写入被忽略
 */
public class ShareManager {

    /**
     * These strings are the names stored on disk. Renaming one makes values already saved
     * unreachable, so the getter returns its default instead.
     */
    private static final String KEY_TOKEN = "Token";
    private static final String KEY_TOKEN_TEMP = "TokenTemp";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_USER_PASSWORD = "UserPassword";
    /**
     * The spelling "NeedRemeber" is the stored key as it stands. Changing it orphans any value
     * saved under the old name.
     */
    private static final String KEY_NEED_REMEMBER = "NeedRemeber";
    private static final String KEY_NOTICE_IS_REAL_NAME = "NoticeIsRealName";
    private static final String KEY_USER_YEAR = "UserYear";
    private static final String KEY_IS_HOLIDAY = "IsHoliday";
    private static final String KEY_IS_CEIL = "IsCeil";
    private static final String KEY_CAN_DISCOUNT = "CanDiscount";
    private static final String KEY_DISCOUNT_PERCENT = "DiscountPercent";
    private static final String KEY_NEED_REAL_NAME = "NeedRealName";
    private static final String KEY_GAME_APP_ID = "GameAppId";
    private static final String KEY_NOTICE_MOBILE_DATE = "NoticeMobileDate";
    private static final String KEY_NEXT_NOTICE = "NextNotice";
    private static final String KEY_NOTICE_ALERT_TIME = "NoticeAlertTime";
    private static final String KEY_NOTICE_ALERT_NUM = "NoticeAlertNum";
    private static final String KEY_APP_UPDATE = "AppUpdate";
    private static final String KEY_UPDATE_NEXT_NO_NOTICE = "UpdateNextNoNotice";
    private static final String KEY_USER_CHILD_ACCOUNT_ID = "UserChildAccountId";
    private static final String KEY_USER_CHILD_ACCOUNT_NAME = "UserChildAccountName";

    /**
     * 没有折扣时的实付百分比
     */
    private static final int NO_DISCOUNT_PERCENT = 100;

    /**
     * Not instantiable; every member is static.
     */
    private ShareManager() {
    }

    /**
     * Resolves the preferences file. A null result tells every helper to use its default value or
     * skip the write.
     */
    private static SharedPreferences getPreferences(Context context) {
        Context c = context != null ? context : AiwuSDK.getApplicationContext();
        if (c == null) {
            return null;
        }
        // Every call opens the same private file by name, so all keys share one store.
        return c.getSharedPreferences(Constant.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        // Each key must always be written with the same type. SharedPreferences throws
        // ClassCastException when a key holds a value of a different type.
        return sp.getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // commit() blocks until the write is done. Its boolean result is ignored, so a failed
            // write is not reported to the caller.
            sp.edit().putString(key, value).commit();
        }
    }

    /**
     * Same pattern as getString, for boolean keys.
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Same pattern as getString, for int keys.
     */
    private static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getInt(key, defValue);
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    /**
     * Same pattern as getString, for long keys. Write with putLong only, or the type rule above
     * applies.
     */
    private static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getLong(key, defValue);
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    /**
     * 登录令牌，""表示未登录
     */
    public static void setToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        // An empty string means either that no token was saved or that no context was available.
        return getString(context, KEY_TOKEN, "");
    }

    /**
     * 账号临时令牌，用于获取、添加小号
     */
    public static void setTokenTemp(Context context, String tokenTemp) {
        putString(context, KEY_TOKEN_TEMP, tokenTemp);
    }

    public static String getTokenTemp(Context context) {
        return getString(context, KEY_TOKEN_TEMP, "");
    }

    public static void setUserId(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        // Returns "" when no user id has been saved.
        return getString(context, KEY_USER_ID, "");
    }

    /**
     * 上次登录的账号
     */
    public static void setUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME, "");
    }

    /**
     * 上次登录的密码（密文）
     */
    public static void setUserPassword(Context context, String password) {
        putString(context, KEY_USER_PASSWORD, password);
    }

    public static String getUserPassword(Context context) {
        return getString(context, KEY_USER_PASSWORD, "");
    }

    /**
     * 是否记住账号（自动登录）
     */
    public static void setNeedRemeber(Context context, boolean needRemember) {
        putBoolean(context, KEY_NEED_REMEMBER, needRemember);
    }

    /**
     * 是否记住账号（自动登录）
     */
    public static boolean getNeedRemeber(Context context) {
        // false when never saved, so the account is not remembered until it is set explicitly.
        return getBoolean(context, KEY_NEED_REMEMBER, false);
    }

    /**
     * 是否已实名认证
     */
    public static void setNoticeIsRealName(Context context, boolean isRealName) {
        putBoolean(context, KEY_NOTICE_IS_REAL_NAME, isRealName);
    }

    public static boolean getNoticeIsRealName(Context context) {
        return getBoolean(context, KEY_NOTICE_IS_REAL_NAME, false);
    }

    /**
     * 用户年龄，0为未知
     */
    public static void setUserYear(Context context, int year) {
        putInt(context, KEY_USER_YEAR, year);
    }

    public static int getUserYear(Context context) {
        // 0 is returned both for an unknown age and when nothing was saved.
        return getInt(context, KEY_USER_YEAR, 0);
    }

    /**
     * 今天是否为节假日
     */
    public static void setIsHoliday(Context context, boolean isHoliday) {
        putBoolean(context, KEY_IS_HOLIDAY, isHoliday);
    }

    public static boolean getIsHoliday(Context context) {
        return getBoolean(context, KEY_IS_HOLIDAY, false);
    }

    /**
     * 支付前是否检查实付金额，默认检查
     */
    public static void setIsCeil(Context context, boolean isCeil) {
        putBoolean(context, KEY_IS_CEIL, isCeil);
    }

    public static boolean getIsCeil(Context context) {
        // The default is true, so the pre-payment amount check runs until it is turned off
        // explicitly. WeixinPayOnClickListener reads this value before paying.
        return getBoolean(context, KEY_IS_CEIL, true);
    }

    /**
     * 是否可以使用爱心支付
     */
    public static void setCanDiscount(Context context, boolean canDiscount) {
        putBoolean(context, KEY_CAN_DISCOUNT, canDiscount);
    }

    public static boolean getCanDiscount(Context context) {
        return getBoolean(context, KEY_CAN_DISCOUNT, false);
    }

    /**
     * 折扣：实付金额的百分比（1-99为有折扣），默认100
     */
    public static void setDiscountPercent(Context context, int percent) {
        putInt(context, KEY_DISCOUNT_PERCENT, percent);
    }

    public static int getDiscountPercent(Context context) {
        // When nothing is saved this returns 100, meaning the full amount is paid.
        return getInt(context, KEY_DISCOUNT_PERCENT, NO_DISCOUNT_PERCENT);
    }

    /**
     * 是否有折扣（由保存的折扣百分比得出）
     */
    public static boolean isHadDiscountPercent(Context context) {
        int percent = getDiscountPercent(context);
        // Only 1 to 99 counts as a discount. For example, 80 gives true, while 100 (the default)
        // and 0 give false.
        return percent > 0 && percent < NO_DISCOUNT_PERCENT;
    }

    /**
     * 是否需要实名
     */
    public static void setNeedRealName(Context context, boolean needRealName) {
        putBoolean(context, KEY_NEED_REAL_NAME, needRealName);
    }

    /**
     * 游戏在游戏平台中的AppId
     */
    public static void setGameAppId(Context context, long appId) {
        putLong(context, KEY_GAME_APP_ID, appId);
    }

    public static long getGameAppId(Context context) {
        // 0 means no app id has been saved.
        return getLong(context, KEY_GAME_APP_ID, 0L);
    }

    /**
     * 上次提醒绑定手机号的日期 yyyy-MM-dd
     */
    public static String getNoticeMobileDate(Context context) {
        // Returns "" when no date has been recorded.
        return getString(context, KEY_NOTICE_MOBILE_DATE, "");
    }

    /**
     * 绑定手机号提醒：true为不再提醒
     */
    public static void setNextNotice(Context context, boolean noNotice) {
        putBoolean(context, KEY_NEXT_NOTICE, noNotice);
    }

    public static boolean getNextNotice(Context context) {
        // The default false means reminders are still allowed.
        return getBoolean(context, KEY_NEXT_NOTICE, false);
    }

    /**
     * 上次弹出的公告的时间
     */
    public static void setNoticeAlertTime(Context context, String time) {
        putString(context, KEY_NOTICE_ALERT_TIME, time);
    }

    public static String getNoticeAlertTime(Context context) {
        // Returns "" when no notice has been shown yet.
        return getString(context, KEY_NOTICE_ALERT_TIME, "");
    }

    /**
     * 当前公告已弹出的次数
     */
    public static void setNoticeAlertNum(Context context, int num) {
        putInt(context, KEY_NOTICE_ALERT_NUM, num);
    }

    public static int getNoticeAlertNum(Context context) {
        return getInt(context, KEY_NOTICE_ALERT_NUM, 0);
    }

    /**
     * 记录本次检查更新的时间（当前时间，毫秒）
     */
    public static void setAppUpdate(Context context) {
        // The time comes from System.currentTimeMillis(), so the value is epoch milliseconds.
        putLong(context, KEY_APP_UPDATE, System.currentTimeMillis());
    }

    public static long getAppUpdate(Context context) {
        // 0 means no update check has been recorded.
        return getLong(context, KEY_APP_UPDATE, 0L);
    }

    /**
     * 游戏更新：不再提醒
     */
    public static void setUpdateNextNoNotice(Context context) {
        // This only ever stores true.
        putBoolean(context, KEY_UPDATE_NEXT_NO_NOTICE, true);
    }

    /**
     * 游戏更新：是否可以提醒（未选择"不再提醒"）
     */
    public static boolean getUpdateNextCanNotice(Context context) {
        // The stored flag means "do not notify", so it is inverted here. The method returns true
        // until setUpdateNextNoNotice has been called.
        return !getBoolean(context, KEY_UPDATE_NEXT_NO_NOTICE, false);
    }

    /**
     * 当前登录的小号id
     */
    public static void setUserChildAccountId(Context context, long accountId) {
        // Stored as a long, so it must be read back with a long getter.
        putLong(context, KEY_USER_CHILD_ACCOUNT_ID, accountId);
    }

    /**
     * 当前登录的小号名称
     */
    public static void setUserChildAccountName(Context context, String accountName) {
        putString(context, KEY_USER_CHILD_ACCOUNT_NAME, accountName);
    }
}
