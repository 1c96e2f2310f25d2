/*
 * Pairs a province name with its list of cities.
 */
package com.cyrerix.cqx.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询：省份及其城市
 */
public class Cities {

    private String provinces;
    private List<CityVehicleInfo> city = new ArrayList<CityVehicleInfo>();

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    /**
     * Returns the list itself, which starts empty and has no setter, so callers add cities through
     * it.
     */
    public List<CityVehicleInfo> getCity() {
        return city;
    }
}
