/*
 * Immutable pair of the installed versionCode and versionName; VersionUtil fills it, with 0 and an
 * empty name when the lookup fails.
 */
package com.cyrerix.version;

/**
 * 本应用安装的版本
 */
public class AppVersion {

    private final int versionCode;
    private final String versionName;

    public AppVersion(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
