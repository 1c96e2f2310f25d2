/*
 * Holds one car brand as a plain bean whose setters store their values unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车品牌
 */
public class CarBrand {

    private int brandId;
    private String brandName;
    private String logoUrl;
    /**
     * beginLetter is a String, not a char, so nothing here limits it to one letter or keeps it
     * uppercase.
     */
    private String beginLetter;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBeginLetter() {
        return beginLetter;
    }

    public void setBeginLetter(String beginLetter) {
        this.beginLetter = beginLetter;
    }
}
