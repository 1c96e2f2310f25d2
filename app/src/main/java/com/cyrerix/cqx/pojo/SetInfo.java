/*
 * One option row, holding only the label text shown in the list.
 */
package com.cyrerix.cqx.pojo;

/**
 * 围栏半径设置项
 */
public class SetInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
