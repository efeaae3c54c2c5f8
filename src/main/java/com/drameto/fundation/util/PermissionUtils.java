/*
 * Checks runtime permissions and storage availability, and opens the app's system settings page.
 * Below Android 6.0 every permission check reports granted without touching the context. From 6.0
 * each permission is checked against the application context. hasAllPermissions and
 * getDeniedPermissions both walk the fixed PERMISSIONS list through hasPermissions.
 */
package com.drameto.fundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * The list that hasAllPermissions and getDeniedPermissions check, in this order.
     */
    public static final String[] PERMISSIONS = {
            // 写外部存储
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 精确定位
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            // 大致定位 (LocationHelper needs it with the fine one)
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            // 录音
            android.Manifest.permission.RECORD_AUDIO,
    };

    private PermissionUtils() {
    }

    /**
     * Throws NullPointerException with the given message, so a null context fails with a readable
     * cause.
     */
    private static void checkNotNull(Object obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
    }

    /**
     * 是否是 Android 6.0 及以上
     *
     * @see Build.VERSION_CODES#M
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查 WRITE_SETTINGS 权限
     *
     * @param context 上下文
     * @return 有权限
     */
    public static boolean hasWriteSettingsPermission(Context context) {
        checkNotNull(context, "context is null");
        // Starts as true so that systems before 6.0, where Settings.System.canWrite does not
        // exist, count as allowed.
        boolean canWrite = true;
        if (isMarshmallowOrAbove()) {
            canWrite = Settings.System.canWrite(context);
        }
        Log.e(TAG, "canWrite = " + canWrite);
        return canWrite;
    }

    /**
     * 是否有外部存储写入权限
     */
    public static boolean canWriteExternalStorage(Context context) {
        boolean hasPermission = hasPermissions(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the permission and a mounted external storage state are required; a granted
        // permission with unmounted storage returns false.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        return hasPermission && mounted;
    }

    /**
     * 是否有外部存储读取权限
     */
    public static boolean canReadExternalStorage(Context context) {
        // On API 17 and up the read permission is checked; below that the write permission is
        // checked instead.
        boolean hasPermission = hasPermissions(context,
                Build.VERSION.SDK_INT > 16 ?
                android.Manifest.permission.READ_EXTERNAL_STORAGE :
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        return hasPermission && mounted;
    }

    public static boolean hasAllPermissions(Context context) {
        // Stops at the first permission that is not granted.
        for (String permission : PERMISSIONS) {
            if (!hasPermissions(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the order of PERMISSIONS; below 6.0 the result is always an empty array.
     */
    public static String[] getDeniedPermissions(Activity activity) {
        ArrayList<String> permissions = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (hasPermissions(activity, permission)) {
                continue;
            }
            permissions.add(permission);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * 检测权限
     *
     * @param permissions 权限列表
     * @return 是否通过
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // The version test comes before the null check, so a null context is accepted below 6.0.
        if (!isMarshmallowOrAbove()) {
            // 不是 Android 6.0 以上系统，不做处理
            return true;
        }

        checkNotNull(context, "context is null");

        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            // Null or empty entries are skipped, and an empty argument list returns true.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            // Returns false at the first denied permission, after logging its name.
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "permission " + permission + " denied");
                return false;
            }
        }
        return true;
    }

    /**
     * 应用设置页面
     */
    public static void openAppSettings(Activity activity) {
        // Builds a "package:" URI from this app's package name so that the details screen opens
        // for this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
