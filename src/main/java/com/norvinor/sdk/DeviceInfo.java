/*
 * Static read-only accessors for build properties and display metrics; nothing is cached, so each
 * call reads the current value.
 */
package com.norvinor.sdk;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * 手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 系统版本号，如"10"
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenSize(Activity activity) {
        // A null Activity gives 0 instead of failing.
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
