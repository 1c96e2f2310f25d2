/*
 * Holds one day of weather as text fields; each is null until its setter runs and is returned
 * unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 百度天气某一天的数据
 */
public class BaiduWeatherData {

    private String date;
    private String dayPicUrl;
    private String nightPicUrl;
    private String weather;
    private String wind;
    /**
     * Temperature is a String, so a range or unit stays as the source gave it, and no arithmetic
     * is done here.
     */
    private String temperature;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The two picture URL accessors keep a lowercase letter after get and set, so callers must use
     * these exact spellings.
     */
    public String getdayPicUrl() {
        return dayPicUrl;
    }

    public void setdayPicUrl(String dayPicUrl) {
        this.dayPicUrl = dayPicUrl;
    }

    public String getnightPicUrl() {
        return nightPicUrl;
    }

    public void setnightPicUrl(String nightPicUrl) {
        this.nightPicUrl = nightPicUrl;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
