/*
 * Holds one day of a city's forecast as plain fields filled through setters, and LastDaysWeather
 * gathers these in its list. The high and low temperatures are strings, so units or signs stay as
 * received and nothing here parses or checks them.
 */
package com.cyrerix.cqx.pojo;

/**
 * 某一天的天气详情
 */
public class DaysWthDetails {

    private String city;
    /**
     * Day of the forecast as an int; its numbering is set by whoever fills the object.
     */
    private int day;
    private String weather;
    private String tmpHigh;
    private String tmpLow;
    private String xczl;
    private String xczs;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTmpHigh() {
        return tmpHigh;
    }

    public void setTmpHigh(String tmpHigh) {
        this.tmpHigh = tmpHigh;
    }

    public String getTmpLow() {
        return tmpLow;
    }

    public void setTmpLow(String tmpLow) {
        this.tmpLow = tmpLow;
    }

    public String getXczl() {
        return xczl;
    }

    public void setXczl(String xczl) {
        this.xczl = xczl;
    }

    public String getXczs() {
        return xczs;
    }

    public void setXczs(String xczs) {
        this.xczs = xczs;
    }
}
