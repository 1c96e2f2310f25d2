/*
 * Holds one car series, an int id and two names, with setters that store their values unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车系
 */
public class CarSeries {

    /**
     * seriesId starts at 0, so an object that was never filled reads as id 0.
     */
    private int seriesId;
    private String seriesName;
    private String typeName;

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
