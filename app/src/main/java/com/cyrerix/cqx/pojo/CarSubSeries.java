/*
 * Holds one car model: an int id, its name and its price.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车型
 */
public class CarSubSeries {

    private int subId;
    private String subName;
    /**
     * An int price holds whole numbers only and starts at 0 until set.
     */
    private int carPrice;

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(int carPrice) {
        this.carPrice = carPrice;
    }
}
