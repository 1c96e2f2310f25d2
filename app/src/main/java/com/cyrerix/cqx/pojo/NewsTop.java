/*
 * Featured news item with id, title, summary, type, image URL, publish time and image size, all
 * behind plain getters and setters.
 */
package com.cyrerix.cqx.pojo;

/**
 * 推荐资讯
 */
public class NewsTop {

    private int topId;
    private String topTitle;
    private String topSummary;
    /**
     * topType is a raw int; its meaning depends on the code that reads it.
     */
    private int topType;
    private String topImgUrl;
    /**
     * publishTime is an int, so it cannot hold a millisecond epoch value; this class does not fix
     * its unit.
     */
    private int publishTime;
    /**
     * imgSize is a string as received; nothing here splits it into parts.
     */
    private String imgSize;

    public int getTopId() {
        return topId;
    }

    public void setTopId(int topId) {
        this.topId = topId;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getTopSummary() {
        return topSummary;
    }

    public void setTopSummary(String topSummary) {
        this.topSummary = topSummary;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public String getTopImgUrl() {
        return topImgUrl;
    }

    public void setTopImgUrl(String topImgUrl) {
        this.topImgUrl = topImgUrl;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }
}
