/*
 * Holds one position sample of the vehicle as a plain bean; its getters and setters store and
 * return each field unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车辆GPS位置信息（经度x、纬度y、速度、方向、时间）
 */
public class AutoGpsInfo {

    /**
     * The time is kept as text and never parsed here; it is null until set, while the numeric
     * fields start at 0.
     */
    private String createAt;
    private double x;
    private double y;
    private float speed;
    private float direction;

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }
}
