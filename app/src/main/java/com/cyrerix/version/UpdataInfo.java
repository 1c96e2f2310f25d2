/*
 * Mutable holder for the server's newest version, with all four fields as strings. VersionUpdate
 * parses versionCode to an int itself and skips the update when that fails, and it resolves
 * versionUrl against the server's address.
 */
package com.cyrerix.version;

/**
 * 服务器上的最新版本信息
 */
public class UpdataInfo {

    private String versionCode;
    private String versionName;
    private String versionIntroduction;
    private String versionUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionIntroduction() {
        return versionIntroduction;
    }

    public void setVersionIntroduction(String versionIntroduction) {
        this.versionIntroduction = versionIntroduction;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
