/*
 * One alarm record as the admin side sees it: device id, owner name and phone, a long time stamp,
 * a string of fault codes and a location string.
 */
package com.cyrerix.cqx.pojo;

/**
 * 管理端的故障、碰撞报警记录（设备、车主、时间、故障码、位置）
 */
public class RequestInfo {

    private String deviceId;
    private String fullName;
    /**
     * Phone is a string, so leading zeros and signs stay as given.
     */
    private String phone;
    private long time;
    /**
     * err_codes holds all codes in one string; any splitting into single codes happens in the
     * reader.
     */
    private String err_codes;
    private String location;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The report time in milliseconds since the epoch, as DateUtil.convertTime takes it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getErr_codes() {
        return err_codes;
    }

    public void setErr_codes(String err_codes) {
        this.err_codes = err_codes;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
