/*
 * Reads this app's own versionCode and versionName from the PackageManager. It falls back to code
 * 0 and an empty name when the package lookup fails, so callers get an AppVersion either way.
 */
package com.cyrerix.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本号
 */
public class VersionUtil {

    public static AppVersion getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppVersion(info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new AppVersion(0, "");
        }
    }
}
