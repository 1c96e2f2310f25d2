/*
 * Holds five vehicle states as raw ints; each setter and getter stores and returns its value
 * unchanged.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车辆中控状态（门、后备箱、灯、锁、ECU）
 */
public class CarStatus {

    /**
     * No constants or checks here define the allowed values. Every state starts at 0 until set, so
     * an object that was never filled reads all zeros.
     */
    private int doorSt;
    private int trunkSt;
    private int lightSt;
    private int lockSt;
    private int ecu;

    public int getDoorSt() {
        return doorSt;
    }

    public void setDoorSt(int doorSt) {
        this.doorSt = doorSt;
    }

    public int getTrunkSt() {
        return trunkSt;
    }

    public void setTrunkSt(int trunkSt) {
        this.trunkSt = trunkSt;
    }

    public int getLightSt() {
        return lightSt;
    }

    public void setLightSt(int lightSt) {
        this.lightSt = lightSt;
    }

    public int getLockSt() {
        return lockSt;
    }

    public void setLockSt(int lockSt) {
        this.lockSt = lockSt;
    }

    public int getEcu() {
        return ecu;
    }

    public void setEcu(int ecu) {
        this.ecu = ecu;
    }
}
