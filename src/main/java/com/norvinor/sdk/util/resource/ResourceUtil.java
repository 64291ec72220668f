/*
 * Looks up Android resource ids by name and type through Resources.getIdentifier, using the
 * package set by init or else the context's own package. Every typed getter ends in getIdentifier.
 * getViewId, getLayout, getStyle, getAnim and getColor return the same ids as getId, getLayoutId,
 * getStyleId, getAnimId and getColorId.
 */
package com.norvinor.sdk.util.resource;

import android.content.Context;

import common.util.text.StringUtil;

/**
 * 按名称查找资源id（SDK以源码/jar方式接入，不能直接使用R）
 */
public class ResourceUtil {

    /**
     * Used only when a caller passes a null context.
     */
    private static Context mContext;

    /**
     * 资源所在的包名，为空时使用context的包名
     */
    private static String mPackageName;

    /**
     * 初始化
     *
     * @param context 上下文
     * @param resPackage 资源所在的包名，传""时使用context自己的包名
     */
    public static void init(Context context, String resPackage) {
        if (context == null) {
            return;
        }
        // The application context is kept where available, so no Activity is held in this static
        // field.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An empty resPackage falls back to the context's package.
        mPackageName = StringUtil.isEmpty(resPackage) ? context.getPackageName() : resPackage;
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyle(Context context, String name) {
        return getStyleId(context, name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getAnim(Context context, String name) {
        return getAnimId(context, name);
    }

    /**
     * @return 颜色的资源id（不是颜色值）
     */
    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * @return 颜色的资源id（不是颜色值），同getColorId
     */
    public static int getColor(Context context, String name) {
        return getColorId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * 名称为空或找不到时返回0
     */
    private static int getIdentifier(Context context, String name, String type) {
        if (StringUtil.isEmpty(name)) {
            return 0;
        }
        // The caller's context comes first; the context saved by init is the fallback.
        Context c = context != null ? context : mContext;
        if (c == null) {
            return 0;
        }
        // The package chosen in init wins over the context's own package whenever it is non-empty.
        String packageName = StringUtil.isEmpty(mPackageName) ? c.getPackageName() : mPackageName;
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // package.
        return c.getResources().getIdentifier(name, type, packageName);
    }
}
