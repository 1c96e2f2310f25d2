/*
 * Holds reminder data for maintenance, inspection and insurance: configured intervals, the last
 * events, current mileage and four ready-made differences. Every field is a plain int or string
 * set from outside. The class derives nothing, so each Diff value is whatever the supplier put
 * there and is not recomputed when the other fields change.
 */
package com.cyrerix.cqx.pojo;

/**
 * 保养、年检、保险提醒信息
 */
public class RemindResponse {

    /**
     * Mileage and time intervals for maintenance; this class does not fix their units.
     */
    private int mtnMileageInterval;
    private int mtnTimeInterval;
    private int lastMtnMileage;
    /**
     * lastMtnAt, insuranceEnd and lastInspectionAt are strings, so comparing them as dates needs
     * parsing by the reader.
     */
    private String lastMtnAt;
    private int curMileage;
    /**
     * inspectionCycle is an int whose unit this class does not define.
     */
    private int inspectionCycle;
    private String insuranceEnd;
    private String lastInspectionAt;
    /**
     * The Diff fields are separate from the values they relate to. Setting curMileage does not
     * change mtnMileageDiff, and an unset diff reads 0, which looks the same as a real difference
     * of 0.
     */
    private int mtnMileageDiff;
    private int mtnTimeDiff;
    private int insuranceDiff;
    private int inspectionDiff;

    public int getMtnMileageInterval() {
        return mtnMileageInterval;
    }

    public void setMtnMileageInterval(int mtnMileageInterval) {
        this.mtnMileageInterval = mtnMileageInterval;
    }

    public int getMtnTimeInterval() {
        return mtnTimeInterval;
    }

    public void setMtnTimeInterval(int mtnTimeInterval) {
        this.mtnTimeInterval = mtnTimeInterval;
    }

    public int getLastMtnMileage() {
        return lastMtnMileage;
    }

    public void setLastMtnMileage(int lastMtnMileage) {
        this.lastMtnMileage = lastMtnMileage;
    }

    public String getLastMtnAt() {
        return lastMtnAt;
    }

    public void setLastMtnAt(String lastMtnAt) {
        this.lastMtnAt = lastMtnAt;
    }

    public int getCurMileage() {
        return curMileage;
    }

    public void setCurMileage(int curMileage) {
        this.curMileage = curMileage;
    }

    public int getInspectionCycle() {
        return inspectionCycle;
    }

    public void setInspectionCycle(int inspectionCycle) {
        this.inspectionCycle = inspectionCycle;
    }

    public String getInsuranceEnd() {
        return insuranceEnd;
    }

    public void setInsuranceEnd(String insuranceEnd) {
        this.insuranceEnd = insuranceEnd;
    }

    public String getLastInspectionAt() {
        return lastInspectionAt;
    }

    public void setLastInspectionAt(String lastInspectionAt) {
        this.lastInspectionAt = lastInspectionAt;
    }

    public int getMtnMileageDiff() {
        return mtnMileageDiff;
    }

    public void setMtnMileageDiff(int mtnMileageDiff) {
        this.mtnMileageDiff = mtnMileageDiff;
    }

    public int getMtnTimeDiff() {
        return mtnTimeDiff;
    }

    public void setMtnTimeDiff(int mtnTimeDiff) {
        this.mtnTimeDiff = mtnTimeDiff;
    }

    public int getInsuranceDiff() {
        return insuranceDiff;
    }

    public void setInsuranceDiff(int insuranceDiff) {
        this.insuranceDiff = insuranceDiff;
    }

    public int getInspectionDiff() {
        return inspectionDiff;
    }

    public void setInspectionDiff(int inspectionDiff) {
        this.inspectionDiff = inspectionDiff;
    }
}
