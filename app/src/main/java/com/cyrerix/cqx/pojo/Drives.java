/*
 * Carries one trip record: start and end coordinates as doubles, a distance, average_oil and three
 * time strings. All of them are read and written through plain getters and setters, with no
 * checks.
 */
package com.cyrerix.cqx.pojo;

/**
 * 一次行驶的油耗记录
 */
public class Drives {

    /**
     * The _x/_y pairs hold the start and end points; this class does not fix which of x and y is
     * latitude.
     */
    private double begin_x;
    private double begin_y;
    private double end_x;
    private double end_y;
    /**
     * Stored as an int, so it holds whole units only.
     */
    private int distance;
    private float average_oil;
    /**
     * Times stay as strings; nothing here parses or orders them.
     */
    private String begin_at;
    private String end_at;
    private String create_at;

    public double getBegin_x() {
        return begin_x;
    }

    public void setBegin_x(double begin_x) {
        this.begin_x = begin_x;
    }

    public double getBegin_y() {
        return begin_y;
    }

    public void setBegin_y(double begin_y) {
        this.begin_y = begin_y;
    }

    public double getEnd_x() {
        return end_x;
    }

    public void setEnd_x(double end_x) {
        this.end_x = end_x;
    }

    public double getEnd_y() {
        return end_y;
    }

    public void setEnd_y(double end_y) {
        this.end_y = end_y;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public float getAverage_oil() {
        return average_oil;
    }

    public void setAverage_oil(float average_oil) {
        this.average_oil = average_oil;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
