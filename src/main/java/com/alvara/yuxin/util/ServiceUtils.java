/*
 * Finds a running service by comparing each RunningServiceInfo's class name with a full class
 * name. isServiceRunning only checks whether getServiceRunningIntent found one.
 */
package com.alvara.yuxin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 查询服务是否在运行
 */
public class ServiceUtils {

    /**
     * 判断服务是否在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        return getServiceRunningIntent(context, className) != null;
    }

    /**
     * 返回指向正在运行的服务的Intent，可用于 stopService；服务没有运行时返回 null
     */
    public static Intent getServiceRunningIntent(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will list.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // An exact, case-sensitive match; the first match is returned.
            if (info.service.getClassName().equals(className)) {
                // Only the component is set, which is enough to address that service explicitly.
                return new Intent().setComponent(info.service);
            }
        }
        return null;
    }
}
