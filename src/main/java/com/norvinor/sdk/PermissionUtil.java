/*
 * Wraps runtime permission checks and requests. Helpers test a single permission or a list against
 * an Activity or Context, and showPermissionDialog shows a dialog whose listener requests read
 * access. Requests use Constant.AIWU_REQUEST_PERMISSION_CODE, so the result reaches the activity's
 * onRequestPermissionsResult under that code.
 */
package com.norvinor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;


public class PermissionUtil {

    /**
     * Despite its name, this array also lists phone-state and internet permissions.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET

    };
    public static final String[] READ_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Checks every entry without stopping early; an empty array yields true.
     */
    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        boolean flag = true;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) flag = false;
        }
        return flag;
    }

    /**
     * Asks only for the permissions in READ_PERMISSIONS; the result arrives asynchronously.
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(
                activity, READ_PERMISSIONS,
                Constant.AIWU_REQUEST_PERMISSION_CODE);
    }

    public static void showPermissionDialog(final Activity activity) {
        NormalUtil.showCustomDialog(
                activity,
                "提醒",
                "使用第三方登录需要赋予游戏读取文件权限",
                "允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.requestStoragePermission(activity);

                    }
                },
                "拒绝",
                null,
                true,
                true,
                null,
                null
        );
    }

    /**
     * Takes any Context, so it works where no Activity is at hand; AutoDataStore.writeData gates
     * on this write check.
     */
    public static boolean hasWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
