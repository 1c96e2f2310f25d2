/*
 * Holds one city's requirements as three boolean and int pairs plus a URL, each stored and
 * returned unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 违章查询城市及其所需车辆信息（发动机号、车架号、登记证号的位数）
 */
public class CityVehicleInfo {

    private String city_name;
    /**
     * Each boolean has an int with a similar name, but nothing here links them, so an int can be
     * nonzero while its boolean is false.
     */
    private boolean engine;
    private int engineno;
    private boolean classa;
    private int classno;
    private boolean regist;
    private int registno;
    /**
     * url is a String that stays null until set and is not checked or parsed here.
     */
    private String url;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * The boolean getters use the is prefix, giving isEngine, isClassa and isRegist rather than
     * get names.
     */
    public boolean isEngine() {
        return engine;
    }

    public void setEngine(boolean engine) {
        this.engine = engine;
    }

    public int getEngineno() {
        return engineno;
    }

    public void setEngineno(int engineno) {
        this.engineno = engineno;
    }

    public boolean isClassa() {
        return classa;
    }

    public void setClassa(boolean classa) {
        this.classa = classa;
    }

    public int getClassno() {
        return classno;
    }

    public void setClassno(int classno) {
        this.classno = classno;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public int getRegistno() {
        return registno;
    }

    public void setRegistno(int registno) {
        this.registno = registno;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
