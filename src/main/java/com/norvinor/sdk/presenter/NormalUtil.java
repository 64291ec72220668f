/*
 * Static helpers for the SDK: package queries and the launch of the platform app, main-thread
 * toasts and a custom notice dialog, device checks, time formatting, payment-amount and ID-number
 * validation, and enabling a form button. goBtApp ties several of these together. It reads the
 * installed version codes, launches the chosen package for a result under
 * Constant.BT_MARKET_REQUEST_CODE, and otherwise falls back to showCustomDialog to offer a
 * download page. showCustomDialog moves itself onto the main thread when called from elsewhere,
 * and lays out one to three buttons through setDialogButton. The only mutable shared state is
 * lastClickTime, which is read and written solely inside the synchronized isFastClick.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvinor.sdk.DeviceId;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import common.util.text.StringUtil;

/**
 * SDK通用工具
 */
public class NormalUtil {

    /**
     * 示例游戏宝盒（游戏平台APP）
     */
    private static final String MARKET_PACKAGE = "com.norvinor.market";
    /**
     * goBtApp accepts MARKET_PACKAGE only when its installed versionCode is at least this value
     * and also at least the caller's own minimum.
     */
    private static final int MARKET_MIN_VERSION_CODE = 2310;
    /**
     * 手游宝盒APP
     */
    private static final String BT_MARKET_PACKAGE = "com.norvinor.btmarket";
    /**
     * The same threshold for BT_MARKET_PACKAGE, which goBtApp considers only after MARKET_PACKAGE
     * has been rejected.
     */
    private static final int BT_MARKET_MIN_VERSION_CODE = 6;
    /**
     * Opened with ACTION_VIEW from the positive button of the fallback dialog in goBtApp.
     */
    private static final String MARKET_DOWNLOAD_URL = "https://m.game-platform.example/Market.html";

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Time of the last click that was accepted, shared by every caller in the process; rejected
     * clicks leave it unchanged.
     */
    private static long lastClickTime = 0;

    /**
     * Not meant to be instantiated; every member is static.
     */
    private NormalUtil() {
    }

    /**
     * Every emptiness check in this class goes through here, so changing it changes the behaviour
     * of all the validators and dialog helpers.
     */
    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    /**
     * 显示Toast，可在任意线程调用
     */
    public static void showToast(final Context context, final String msg) {
        // A null context or an empty message shows nothing and gives no error.
        if (context == null || isEmpty(msg)) {
            return;
        }
        // Toast needs a Looper thread, so calls from background threads are re-posted to the main
        // looper instead of creating the toast there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取应用信息（含meta-data），失败时返回null
     */
    public static ApplicationInfo getAppInfo(Context context) {
        // Any failure, including a missing package entry, is printed and turned into null; callers
        // must null-check before reading metaData.
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is required, otherwise the returned info's metaData bundle is not
            // filled in.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备唯一标识
     */
    public static String getUniquePsuedo() {
        // Uses the application context held by AiwuSDK, so this returns an empty string until the
        // SDK has that context.
        Context context = AiwuSDK.getApplicationContext();
        if (context == null) {
            return "";
        }
        return DeviceId.getInstance(context).getId();
    }

    /**
     * 是否为快速重复点击（距上次点击不足500毫秒）
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        // Example: an accepted click at 1000 ms, then clicks at 1300 and 1600. The click at 1300
        // gives an interval of 300 and is rejected without moving lastClickTime. The click at 1600
        // gives an interval of 600 from 1000 and is accepted. A negative interval, after the clock
        // moves back, counts as a normal click and resets the reference.
        if (interval >= 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel for non-negative input. Example: density 2.75 and 48 dp give
        // 132 + 0.5, which truncates to 132.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用图标，失败时返回null
     */
    public static Bitmap getAppIcon(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            // A BitmapDrawable's own bitmap is returned directly. Other drawables, such as vector
            // or adaptive icons, are drawn into a new ARGB bitmap below.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report a value of 0 or less, so a 48 dp square is
            // used instead. On density 3 this gives 144×144 px.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dip2px(context, 48);
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dip2px(context, 48);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 已安装应用的versionCode，未安装时返回0
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        // A result of 0 means not installed or unknown; goBtApp relies on this when it tests "> 0"
        // to decide between an update message and a download message.
        if (context == null || isEmpty(packageName)) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo == null ? 0 : packageInfo.versionCode;
        } catch (Exception e) {
            // A package that is not installed makes getPackageInfo throw, which lands here.
            return 0;
        }
    }

    /**
     * 跳转游戏平台APP（QQ、微信、免密登录，账号回收、出售，消息中心），结果通过AiwuSDK.onActivityResult返回
     *
     * @param title 用户要做的事，未安装时作为提示框的标题
     */
    public static void goBtApp(Activity activity, HashMap<String, Object> extras, String title) {
        // Delegates with no version requirement, so only the per-package minimum constants apply.
        goBtApp(activity, extras, title, 0, "");
    }

    /**
     * 跳转游戏平台APP
     *
     * @param minVersionCode 此功能需要的最低版本号
     * @param minVersionName 此功能需要的最低版本名称（用于提示）
     */
    public static void goBtApp(final Activity activity, HashMap<String, Object> extras, String title, int minVersionCode, String minVersionName) {
        if (activity == null) {
            return;
        }
        // Both codes are read before the choice is made, because they are needed again to word the
        // fallback message.
        int marketCode = getInstalledVersionCode(activity, MARKET_PACKAGE);
        int btMarketCode = getInstalledVersionCode(activity, BT_MARKET_PACKAGE);
        String packageName = null;
        // MARKET_PACKAGE wins whenever it qualifies. Example: marketCode 2300, btMarketCode 8 and
        // minVersionCode 0 fail the first test (2300 < 2310), so BT_MARKET_PACKAGE is chosen.
        if (marketCode >= MARKET_MIN_VERSION_CODE && marketCode >= minVersionCode) {
            packageName = MARKET_PACKAGE;
        } else if (btMarketCode >= BT_MARKET_MIN_VERSION_CODE && btMarketCode >= minVersionCode) {
            packageName = BT_MARKET_PACKAGE;
        }
        if (packageName != null) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // Some packages expose no launch intent; a MAIN/LAUNCHER intent restricted to the
            // package is built as a substitute.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(packageName);
            }
            //结果要返回给游戏，不能在新任务中打开
            intent.setFlags(0);
            // Each entry is converted by type in putExtra; null keys and null values are dropped
            // silently.
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    putExtra(intent, entry.getKey(), entry.getValue());
                }
            }
            try {
                // The result comes back in the calling activity's onActivityResult under this
                // request code, where AiwuSDK.onActivityResult is expected to receive it.
                activity.startActivityForResult(intent, Constant.BT_MARKET_REQUEST_CODE);
                return;
            } catch (ActivityNotFoundException e) {
                // A launch failure falls through to the dialog below, which then shows the update
                // wording if either package is installed.
                e.printStackTrace();
            }
        }
        String dialogTitle = isEmpty(title) ? "下载提醒" : title;
        String message;
        String positive;
        // Either package being present at any version, even one that was just rejected, selects
        // the update wording instead of the download wording.
        if (marketCode > 0 || btMarketCode > 0) {
            message = "您手机上的示例游戏宝盒版本过低，请先更新示例游戏宝盒"
                    + (isEmpty(minVersionName) ? "" : "至" + minVersionName + "及以上版本");
            positive = "前往更新";
        } else {
            message = "您的手机未安装示例游戏宝盒，请先下载最新的示例游戏宝盒";
            positive = "前往下载";
        }
        // A cancelable two-button dialog that can also be closed by touching outside. Because the
        // negative listener is null, "取消" simply dismisses it.
        showCustomDialog(activity, dialogTitle, message, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(MARKET_DOWNLOAD_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, "取消", null, true, true, null, null);
    }

    private static void putExtra(Intent intent, String key, Object value) {
        // A null key or value adds nothing, so the receiver's getXxxExtra default applies.
        if (key == null || value == null) {
            return;
        }
        // The order of these checks matters. Integer, Long, Boolean, Double, Float, String and
        // byte[] are all Serializable, so they must be matched before the Serializable branch to
        // get their typed putExtra overloads and remain readable with getIntExtra, getStringExtra
        // and the like.
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            // Objects that are not Serializable are sent as their toString text, so the receiver
            // must read them with getStringExtra.
            intent.putExtra(key, value.toString());
        }
    }

    /**
     * 是否为模拟器
     */
    public static boolean isEmulator(Context context) {
        // Each Build field is replaced with "" when null, so the chain below cannot throw on
        // startsWith or contains.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        String device = Build.DEVICE == null ? "" : Build.DEVICE;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        // Returns true as soon as any one of these markers matches, so a single matching Build
        // value is enough.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk".equals(product)
                || "sdk".equals(product)
                || product.startsWith("sdk_")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86");
    }

    /**
     * 是否没有光线传感器（模拟器一般没有）
     */
    public static boolean notHasLightSensorManager(Context context) {
        // A missing context or SensorManager is reported the same as a missing sensor, so callers
        // get true in those cases.
        if (context == null) {
            return true;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return true;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return sensor == null;
    }

    /**
     * 时间转字符串
     *
     * @param time    时间戳，秒或毫秒（小于100000000000时按秒处理）
     * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
     */
    public static String longToString(long time, String pattern) {
        // Values below 10^11 are taken as seconds. Example: 1600000000 is multiplied by 1000,
        // while a 13-digit millisecond value is left as is.
        if (time < 100000000000L) {
            time = time * 1000;
        }
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; the
        // pattern is used as given, so a null or invalid pattern throws.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * 检查实际支付金额
     *
     * @param money 实际支付金额（元，已扣除代金券、已打折）
     * @return ""表示可以支付，否则为提示内容
     */
    public static String isMoneyCeil(Context context, double money) {
        // NaN and infinities would turn into meaningless long values in the floor below, so they
        // are rejected first.
        if (Double.isNaN(money) || Double.isInfinite(money)) {
            return "支付金额错误，请重新下单";
        }
        //实付金额按分取整后不能为0
        long fen = (long) Math.floor(money * 100 + 0.000001);
        if (fen < 1) {
            return "实际支付金额不能低于0.01元，请更换代金券或选择其他支付方式";
        }
        return "";
    }

    /**
     * 18位身份证号码校验
     *
     * @param idCard 身份证号码（小写）
     * @return "1"表示有效，否则为错误提示
     */
    public static String validate_effective(String idCard) {
        if (isEmpty(idCard)) {
            return "请输入身份证号码";
        }
        // Lower-casing lets an upper-case X in the last position pass the 'x' checks below.
        String id = idCard.trim().toLowerCase(Locale.ROOT);
        if (id.length() != 18) {
            return "身份证号码长度应为18位";
        }
        for (int i = 0; i < 17; i++) {
            if (id.charAt(i) < '0' || id.charAt(i) > '9') {
                return "身份证号码前17位应为数字";
            }
        }
        char last = id.charAt(17);
        if (!(last >= '0' && last <= '9') && last != 'x') {
            return "身份证号码最后一位应为数字或x";
        }
        // The first two digits must be one of the fixed prefixes listed in isValidAreaCode.
        if (!isValidAreaCode(id.substring(0, 2))) {
            return "身份证号码地区编码错误";
        }
        //出生日期
        String birthday = id.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing makes impossible dates such as month 13 or day 31 of a 30-day month
        // throw ParseException instead of rolling over.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(birthday);
            int year = Integer.parseInt(birthday.substring(0, 4));
            // The year is checked separately because the parser accepts any four-digit year; years
            // before 1900 and dates after the current time are rejected.
            if (date == null || year < 1900 || date.getTime() > System.currentTimeMillis()) {
                return "身份证号码中的出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证号码中的出生日期无效";
        }
        //校验码
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCodes = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if (checkCodes[sum % 11] != last) {
            return "身份证号码校验码错误，不是有效的身份证号码";
        }
        return "1";
    }

    /**
     * Plain linear scan over a fixed list of two-character prefixes; any code not listed,
     * including one made of non-digits, returns false.
     */
    private static boolean isValidAreaCode(String code) {
        String[] codes = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
                "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
                "71", "81", "82", "91"};
        for (String c : codes) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 消息列表的时间显示：刚刚、x分钟前、x小时前、昨天 HH:mm、MM月dd日、yyyy年MM月dd日
     *
     * @param postDate 如 2020-01-02 03:04:05 或 2020/1/2 3:04:05
     */
    public static String GetDateWithChinese(String postDate) {
        if (isEmpty(postDate)) {
            return "";
        }
        // Normalises the separators so that both example inputs, and ISO-style "T" timestamps, fit
        // the patterns below.
        String dateText = postDate.trim().replace("/", "-").replace("T", " ");
        Date date = null;
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        // Patterns are tried from most to least specific. parse accepts the leading part of the
        // text, so the first one that succeeds wins. Numeric fields accept one-digit values such
        // as "1" for the month.
        for (String pattern : patterns) {
            try {
                date = new SimpleDateFormat(pattern, Locale.CHINA).parse(dateText);
                break;
            } catch (ParseException e) {
                date = null;
            }
        }
        if (date == null) {
            // Text that cannot be parsed is shown unchanged rather than hidden.
            return postDate;
        }
        Calendar now = Calendar.getInstance();
        Calendar post = Calendar.getInstance();
        post.setTime(date);
        long diff = now.getTimeInMillis() - post.getTimeInMillis();
        boolean sameYear = now.get(Calendar.YEAR) == post.get(Calendar.YEAR);
        // Day-of-year is compared only within the same year; the yesterday check uses yesterday's
        // own year, so it also matches across the new-year boundary.
        boolean sameDay = sameYear && now.get(Calendar.DAY_OF_YEAR) == post.get(Calendar.DAY_OF_YEAR);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        boolean isYesterday = yesterday.get(Calendar.YEAR) == post.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == post.get(Calendar.DAY_OF_YEAR);
        // Times in the future skip the relative wording and fall through to an absolute date.
        if (diff >= 0) {
            if (diff < 60 * 1000L) {
                return "刚刚";
            }
            // Elapsed-time rules come before calendar rules. Example: a post at 23:30 yesterday
            // viewed at 00:10 shows "40分钟前", not "昨天 23:30".
            if (diff < 60 * 60 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            if (sameDay) {
                // Whole hours, truncated. Example: 90 minutes ago on the same day gives 5 400 000
                // / 3 600 000 = 1, shown as "1小时前".
                return diff / (60 * 60 * 1000L) + "小时前";
            }
            if (isYesterday) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
        }
        if (sameYear) {
            return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * 输入框都有内容（且勾选了协议）时才可点击按钮
     */
    public static void setInputListener(Context context, LinearLayout buttonArea, List<EditText> editTexts,
                                        ColorPressChangeButton button, View.OnClickListener onClickListener) {
        // Passes a null check box, so only the text fields decide whether the button is enabled.
        setInputListener(context, buttonArea, null, editTexts, button, onClickListener);
    }

    /**
     * 输入框都有内容且勾选了协议时才可点击按钮
     *
     * @param agreeCheck 协议勾选框，可为null
     */
    public static void setInputListener(Context context, final LinearLayout buttonArea, final SmoothCheckBox agreeCheck,
                                        final List<EditText> editTexts, final ColorPressChangeButton button,
                                        View.OnClickListener onClickListener) {
        // Without a button nothing is registered, including the click listener.
        if (button == null) {
            return;
        }
        button.setOnClickListener(onClickListener);
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                if (editText == null) {
                    continue;
                }
                // One watcher is added per field. Every text change re-evaluates all fields, not
                // just the one that changed.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        refreshInputButton(buttonArea, agreeCheck, editTexts, button);
                    }
                });
            }
        }
        if (agreeCheck != null) {
            agreeCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    refreshInputButton(buttonArea, agreeCheck, editTexts, button);
                }
            });
        }
        // An initial refresh puts the button in the correct state before the user types anything.
        refreshInputButton(buttonArea, agreeCheck, editTexts, button);
    }

    private static void refreshInputButton(LinearLayout buttonArea, SmoothCheckBox agreeCheck,
                                           List<EditText> editTexts, Button button) {
        boolean enable = true;
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                // Null entries in the list are skipped, so they never disable the button. The
                // first empty field stops the scan.
                if (editText != null && StringUtil.isEmpty(editText.getText())) {
                    enable = false;
                    break;
                }
            }
        }
        if (agreeCheck != null && !agreeCheck.isChecked()) {
            enable = false;
        }
        button.setEnabled(enable);
        if (buttonArea != null) {
            // The whole area is dimmed to half opacity while the button is disabled, as the visual
            // cue for the disabled state.
            buttonArea.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    /**
     * 通用提示框（布局aiwu_sdk_notice_dialog）
     *
     * @param negativeText 为null时只有一个按钮
     * @param cancelable   false时为强制提示：没有关闭按钮，返回键无效，点击按钮后不自动关闭
     * @param neutralText  第三个按钮，为null时不显示
     */
    public static void showCustomDialog(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener,
                                        boolean cancelable, boolean canceledOnTouchOutside,
                                        String neutralText, DialogInterface.OnClickListener neutralListener) {
        // Delegates with no dismiss listener.
        showCustomDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener,
                cancelable, canceledOnTouchOutside, neutralText, neutralListener, null);
    }

    /**
     * 通用提示框，关闭时回调dismissListener
     */
    public static void showCustomDialog(final Context context, final String title, final String message,
                                        final String positiveText, final DialogInterface.OnClickListener positiveListener,
                                        final String negativeText, final DialogInterface.OnClickListener negativeListener,
                                        final boolean cancelable, final boolean canceledOnTouchOutside,
                                        final String neutralText, final DialogInterface.OnClickListener neutralListener,
                                        final DialogInterface.OnDismissListener dismissListener) {
        if (context == null) {
            return;
        }
        // Dialogs must be built on the main thread, so the call re-posts itself there with the
        // same arguments and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCustomDialog(context, title, message, positiveText, positiveListener, negativeText,
                            negativeListener, cancelable, canceledOnTouchOutside, neutralText, neutralListener,
                            dismissListener);
                }
            });
            return;
        }
        // Showing a window for a finishing activity would fail, so the request is dropped
        // silently.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewGroup = inflater.inflate(ResourceUtil.getLayout(context, "aiwu_sdk_notice_dialog"), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyle(context, "aiwu_sdk_myCorDialog1"));
        // The dialog is created from an empty builder. Its whole content comes from the inflated
        // layout, which is attached to the window after show().
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.setCancelable(cancelable);
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }
        // show() has to come first: AlertDialog installs its default layout when first shown, and
        // the window.setContentView call further down then replaces it with viewGroup.
        alertDialog.show();

        TextView dialogTitle = (TextView) viewGroup.findViewById(ResourceUtil.getId(context, "dialog_title"));
        if (isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }
        ImageView dialogImage = (ImageView) viewGroup.findViewById(ResourceUtil.getId(context, "dialog_image"));
        dialogImage.setVisibility(View.GONE);

        View contentArea = viewGroup.findViewById(ResourceUtil.getId(context, "dialog_content_area"));
        TextView content = (TextView) viewGroup.findViewById(ResourceUtil.getId(context, "dialog_content"));
        if (isEmpty(message)) {
            contentArea.setVisibility(View.GONE);
        } else {
            contentArea.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            // Literal "<br>" markers in the message become line breaks, so callers can pass the
            // same HTML-style text used elsewhere.
            content.setText(message.replaceAll("<br>", "\n"));
        }

        //关闭
        ImageView imClose = (ImageView) viewGroup.findViewById(ResourceUtil.getId(context, "im_close"));
        View cancelArea = viewGroup.findViewById(ResourceUtil.getId(context, "btn_cancel"));
        imClose.setColorFilter(Color.WHITE);
        // When the dialog is not cancelable, the close icon and cancel area are hidden; together
        // with setCancelable(false) this leaves only the buttons to act.
        if (cancelable) {
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        // cancel() rather than dismiss(), so any cancel handling runs and the
                        // dismiss listener is still called.
                        alertDialog.cancel();
                    }
                }
            };
            imClose.setVisibility(View.VISIBLE);
            imClose.setOnClickListener(closeListener);
            cancelArea.setVisibility(View.VISIBLE);
            cancelArea.setOnClickListener(closeListener);
        } else {
            imClose.setVisibility(View.GONE);
            cancelArea.setVisibility(View.GONE);
        }

        LinearLayout buttonArea = (LinearLayout) viewGroup.findViewById(ResourceUtil.getId(context, "button_area"));
        Button singleButton = (Button) viewGroup.findViewById(ResourceUtil.getId(context, "btn_check"));
        LinearLayout twoButtonArea = (LinearLayout) viewGroup.findViewById(ResourceUtil.getId(context, "twoButtonArea"));
        Button leftButton = (Button) viewGroup.findViewById(ResourceUtil.getId(context, "leftButton"));
        Button rightButton = (Button) viewGroup.findViewById(ResourceUtil.getId(context, "rightButton"));
        View split1 = viewGroup.findViewById(ResourceUtil.getId(context, "splitLine1"));

        // Only null counts as absent; an empty string still creates its button, which then keeps
        // the layout's default text.
        if (negativeText == null && neutralText == null) {
            //一个按钮
            twoButtonArea.setVisibility(View.GONE);
            split1.setVisibility(View.GONE);
            buttonArea.setVisibility(View.VISIBLE);
            setDialogButton(alertDialog, singleButton, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE, cancelable);
        } else {
            //两个按钮：左边取消（没有取消时为第三个按钮），右边确定
            twoButtonArea.setVisibility(View.VISIBLE);
            setDialogButton(alertDialog, rightButton, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE, cancelable);
            // Example: goBtApp passes a negative text and a null neutral text, giving positive on
            // the right, negative on the left and the bottom area hidden.
            if (negativeText != null) {
                setDialogButton(alertDialog, leftButton, negativeText, negativeListener,
                        DialogInterface.BUTTON_NEGATIVE, cancelable);
            } else {
                setDialogButton(alertDialog, leftButton, neutralText, neutralListener,
                        DialogInterface.BUTTON_NEUTRAL, cancelable);
            }
            // With all three texts present, the neutral action moves to the single button below
            // and the left button shows the negative action.
            if (negativeText != null && neutralText != null) {
                //第三个按钮在下方
                split1.setVisibility(View.VISIBLE);
                buttonArea.setVisibility(View.VISIBLE);
                setDialogButton(alertDialog, singleButton, neutralText, neutralListener,
                        DialogInterface.BUTTON_NEUTRAL, cancelable);
            } else {
                split1.setVisibility(View.GONE);
                buttonArea.setVisibility(View.GONE);
            }
        }

        Window window = alertDialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so only the layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(viewGroup);
            // AlertDialog may set FLAG_ALT_FOCUSABLE_IM; clearing it lets the window interact with
            // the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            View decorView = window.getDecorView();
            // Padding is in raw pixels, not dp, so it looks thinner on dense screens.
            decorView.setPadding(10, 10, 10, 10);
        }
    }

    /**
     * 设置提示框按钮：文字为空时保留布局中的文字；点击后回调listener，
     * 可取消的提示框（或没有listener时）随后关闭
     */
    private static void setDialogButton(final AlertDialog alertDialog, Button button, String text,
                                        final DialogInterface.OnClickListener listener, final int which,
                                        final boolean autoDismiss) {
        // An empty text keeps the label defined in the layout.
        if (!isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before any dismiss, so it still sees the dialog showing.
                    listener.onClick(alertDialog, which);
                }
                // A non-cancelable dialog with a listener stays open, leaving its listener to
                // dismiss it. With no listener the dialog always closes, so the user is never left
                // with a button that does nothing.
                if ((autoDismiss || listener == null) && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }
}
