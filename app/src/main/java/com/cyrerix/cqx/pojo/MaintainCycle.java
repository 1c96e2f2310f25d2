/*
 * One maintenance item with its name and price, both strings kept as given; the price is not
 * parsed here.
 */
package com.cyrerix.cqx.pojo;

/**
 * 保养项目（名称、价格）
 */
public class MaintainCycle {

    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
