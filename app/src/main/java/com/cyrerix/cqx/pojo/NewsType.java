/*
 * News category tab data: the title to show and the int type value that goes with it, set without
 * checks.
 */
package com.cyrerix.cqx.pojo;

/**
 * 资讯分类（名称、类型值）
 */
public class NewsType {

    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
