/*
 * Answers questions about the running app and device through ActivityManager, PackageManager and
 * PowerManager, and records start, install and version-start times in PreferenceUtils.
 * recordAppStart writes the times that getStartTime, getInstallTime and getVersionStartTime read
 * back, with -1 meaning nothing stored yet. getDeviceId derives a UUID from build and settings
 * values.
 */
package com.drameto.fundation.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * Preference keys shared by recordAppStart and the time getters; the three time keys hold
     * epoch milliseconds and the last holds the version code seen with the version start time.
     */
    public static final String APP_START_TIME_KEY = "SP_KEY_APPSTARTTIME";
    public static final String APP_INSTALL_TIME_KEY = "SP_KEY_APPINSTALLTIME";
    public static final String APP_VERSION_START_TIME_KEY = "SP_KEY_APPVERSIONSTARTTIME";
    public static final String APP_VERSION_CODE_KEY = "SP_KEY_APPVERSIONCODE";

    /**
     * 是否有activity运行
     */
    public static boolean isActivityInTask(Context context, String activityName) {
        // Without an ActivityManager the answer is false, as in the other ActivityManager checks
        // below.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // At most 100 tasks are scanned, and an activity counts only as the base or the top of a
        // task, so one in the middle of a task is not found; newer platforms limit this list to
        // the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (int i = 0; i < runningTaskInfos.size(); i++) {
            if (TextUtils.equals(runningTaskInfos.get(i).baseActivity.getClassName(), activityName) || TextUtils.equals(runningTaskInfos.get(i).topActivity.getClassName(), activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有进程运行
     *
     * @param processName 进程完整名称
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            // Exact match on the full process name, for example the package name or the package
            // name with a colon suffix.
            if (process.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 判断service是否正在运行
     *
     * @param serviceClassName service完整名称
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service; the match is on the full class name.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // 1 is returned when the package lookup throws.
        int versionCode = 1;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // "0.0.0" is returned when the package lookup throws NameNotFoundException.
        String versionName = "0.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 屏幕是否亮屏
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Unlike the ActivityManager methods, there is no null check on the service here.
        return powerManager.isScreenOn();
    }

    /**
     * app是否是前台
     */
    public static boolean isAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // The task list holds the app's own tasks even while it is in the background, so the
        // importance of the app's process decides.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts, so a secondary process in
            // the foreground does not make this true.
            if (TextUtils.equals(process.processName, context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void recordAppStart(Context context) {
        // One timestamp serves all three writes so they agree with each other.
        long curTime = System.currentTimeMillis();
        PreferenceUtils.putLong(APP_START_TIME_KEY, curTime);

        // The install time is written once, on the first call that finds none stored.
        if (getInstallTime() == -1) {
            PreferenceUtils.putLong(APP_INSTALL_TIME_KEY, curTime);
        }

        // Example: stored code 5, app now at 6: the version start time is reset and 6 stored; on
        // the next launch the codes match and it is left alone. A missing code reads -1, which
        // differs from any real code.
        if (getVersionStartTime(context) == -1 || getVersionCode(context) != PreferenceUtils.getInt(APP_VERSION_CODE_KEY, -1)) {
            PreferenceUtils.putLong(APP_VERSION_START_TIME_KEY, curTime);
            PreferenceUtils.putInt(APP_VERSION_CODE_KEY, getVersionCode(context));
        }
    }

    public static long getStartTime() {
        return PreferenceUtils.getLong(APP_START_TIME_KEY, -1L);
    }

    public static long getInstallTime() {
        return PreferenceUtils.getLong(APP_INSTALL_TIME_KEY, -1L);

    }

    public static long getVersionStartTime(Context context) {
        // The context is not used; the value comes from the same store as the other times.
        return PreferenceUtils.getLong(APP_VERSION_START_TIME_KEY, -1L);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        final String device = Build.DEVICE;
        final String serial = Build.SERIAL;


        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The high 64 bits hold the ANDROID_ID hash widened to a long; the low 64 bits hold the
        // device hash shifted up 32 bits, OR'd with the serial hash. The result repeats for as
        // long as the three values stay the same.
        UUID deviceUuid = new UUID(androidId.hashCode() , ((long) device.hashCode()) << 32 | serial.hashCode());

        return deviceUuid.toString();


    }


}
