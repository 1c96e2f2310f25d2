/*
 * Groups a city name with its per-day DaysWthDetails list. The list starts empty, has no setter,
 * and is filled through the list that getWthDetail returns.
 */
package com.cyrerix.cqx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其近几天的天气
 */
public class LastDaysWeather {

    private String city;
    private List<DaysWthDetails> wthDetail = new ArrayList<DaysWthDetails>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<DaysWthDetails> getWthDetail() {
        return wthDetail;
    }
}
