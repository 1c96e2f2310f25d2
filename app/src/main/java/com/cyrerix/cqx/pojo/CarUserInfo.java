/*
 * Holds an owner's personal details and the details of their car and device as a plain bean. Every
 * field but gender is a String that stays null until set, and each setter stores its value
 * unchanged. Accessor names keep the fields' underscores, as in getFull_name and setPost_code, so
 * code that matches them by name must use those spellings.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车主及车辆信息
 */
public class CarUserInfo {

    private String full_name;
    /**
     * Dates are kept as text; nothing here parses them or checks their format.
     */
    private String birthday;
    private String company;
    private String jobs;
    /**
     * phone and fax are Strings, so leading zeros, spaces and signs are kept as given.
     */
    private String phone;
    private String email;
    private String fax;
    /**
     * The only int field. It starts at 0, so an unset gender reads the same as a stored 0, and no
     * values are defined here.
     */
    private int gender;
    private String addr;
    /**
     * A post code held as a String keeps its leading zeros.
     */
    private String post_code;
    /**
     * A String, so an ID number that ends in a letter or starts with zero is kept exactly.
     */
    private String id_card_num;
    /**
     * brand_series is one String, and nothing here splits it into brand and series.
     */
    private String brand_series;
    private String license;
    /**
     * Kept as text like birthday, with no date parsing here.
     */
    private String license_date;
    private String car_color;
    private String motor_num;
    private String car_body_num;
    private String car_output;
    /**
     * imei and sim_num are Strings, so long digit runs keep every digit and no leading zero is
     * lost.
     */
    private String imei;
    private String sim_num;
    private String device_password;
    /**
     * device_serial_number is a String separate from imei, and nothing here ties the two together.
     */
    private String device_serial_number;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getId_card_num() {
        return id_card_num;
    }

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public String getBrand_series() {
        return brand_series;
    }

    public void setBrand_series(String brand_series) {
        this.brand_series = brand_series;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense_date() {
        return license_date;
    }

    public void setLicense_date(String license_date) {
        this.license_date = license_date;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public String getMotor_num() {
        return motor_num;
    }

    public void setMotor_num(String motor_num) {
        this.motor_num = motor_num;
    }

    public String getCar_body_num() {
        return car_body_num;
    }

    public void setCar_body_num(String car_body_num) {
        this.car_body_num = car_body_num;
    }

    public String getCar_output() {
        return car_output;
    }

    public void setCar_output(String car_output) {
        this.car_output = car_output;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSim_num() {
        return sim_num;
    }

    public void setSim_num(String sim_num) {
        this.sim_num = sim_num;
    }

    public String getDevice_password() {
        return device_password;
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

    public String getDevice_serial_number() {
        return device_serial_number;
    }

    public void setDevice_serial_number(String device_serial_number) {
        this.device_serial_number = device_serial_number;
    }
}
