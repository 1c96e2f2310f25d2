/*
 * Pairs a city name with its list of daily weather.
 */
package com.cyrerix.cqx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度天气：城市及其多天天气
 */
public class BaiduWeatherList {

    private String city;
    private List<BaiduWeatherData> weatherData = new ArrayList<BaiduWeatherData>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the field itself; the list starts empty and has no setter, so days are added through
     * this getter.
     */
    public List<BaiduWeatherData> getWeatherData() {
        return weatherData;
    }
}
