/*
 * One mall product as received for listing: ids, title, description, a price string, read and like
 * counts, and detail and thumbnail URLs. All of them go through plain getters and setters.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车品商城商品
 */
public class GoodsShowcaseList {

    private int id;
    private String title;
    private String description;
    /**
     * Price is a string, so it is shown as given; any arithmetic needs the caller to parse it.
     */
    private String price;
    /**
     * Counts are ints and read 0 when never set.
     */
    private int readNum;
    private int likeNum;
    /**
     * URLs are stored untouched; nothing here validates or resolves them.
     */
    private String detailUrl;
    private String thumbUrl;
    /**
     * brandId and categoryId read 0 when unset, which this class cannot tell apart from a real id
     * of 0.
     */
    private int brandId;
    private int categoryId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
