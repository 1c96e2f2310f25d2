/*
 * Holds one set of vehicle readings as a plain bean. Each field has a getter that returns it and a
 * setter that stores the value unchanged, with no range or unit checks. No field is derived from
 * another. Numeric fields start at 0 and errorCode at null, so a reading that was never set cannot
 * be told apart from a real 0.
 */
package com.cyrerix.cqx.pojo;

/**
 * 车辆OBD信息
 */
public class CarObd {

    /**
     * A float keeps about seven significant digits, so large values lose their low digits:
     * 123456789 stored here reads back as 123456792.
     */
    private float engineLoad;
    private float engineWaterTemperature;
    private float shortRevision;
    private float longRevision;
    private float intakeManifoldPressure;
    private float engineRevs;
    private float speed;
    private float fireAngle;
    private float airTemperature;
    private float airTraffic;
    private float throttleValveLocation;
    /**
     * An int among the float fields: a caller must round or cut a fractional value before setting
     * it.
     */
    private int lightErrorMileage;
    private float burnsInput;
    private float atmosphericPressure;
    private float controlModelVoltage;
    /**
     * momentOil and averageOil are separate floats; neither is computed here from oil or mileage.
     */
    private float momentOil;
    private float horsepower;
    /**
     * An int, so it holds whole numbers up to 2147483647; a larger value wraps to a negative one
     * if a caller computes it in int.
     */
    private int curMileage;
    private float averageOil;
    private float batteryVoltage;
    /**
     * errorNum and errorCode are set separately, and nothing here keeps the count in step with the
     * code text.
     */
    private int errorNum;
    /**
     * The only String field; it is null until set and is stored as given.
     */
    private String errorCode;
    private float maxSpeed;
    /**
     * maxSpeed and averageSpeed are stored separately, and nothing here checks that the average
     * stays at or below the maximum.
     */
    private float averageSpeed;
    /**
     * urgentAccNum, urgentBrakeNum and brakeNum are ints that start at 0. Nothing here increments
     * them; callers set the whole value.
     */
    private int urgentAccNum;
    private int urgentBrakeNum;
    /**
     * The only long field, so it can hold values beyond the int range that limits the other
     * whole-number fields.
     */
    private long dateIdle;
    private int brakeNum;
    private float tirePressure;
    /**
     * oil, totalOil and countOil are independent floats. None is computed here from the others, so
     * each needs its own setter call.
     */
    private float oil;
    private float totalOil;
    private float countOil;

    /**
     * Getters return the stored field directly; with primitives the caller gets a copy of the
     * value, so changing that copy does not touch the object.
     */
    public float getEngineLoad() {
        return engineLoad;
    }

    /**
     * Like every float setter in this class, it accepts negative, NaN or infinite values without
     * complaint.
     */
    public void setEngineLoad(float engineLoad) {
        this.engineLoad = engineLoad;
    }

    public float getEngineWaterTemperature() {
        return engineWaterTemperature;
    }

    public void setEngineWaterTemperature(float engineWaterTemperature) {
        this.engineWaterTemperature = engineWaterTemperature;
    }

    public float getShortRevision() {
        return shortRevision;
    }

    public void setShortRevision(float shortRevision) {
        this.shortRevision = shortRevision;
    }

    public float getLongRevision() {
        return longRevision;
    }

    public void setLongRevision(float longRevision) {
        this.longRevision = longRevision;
    }

    public float getIntakeManifoldPressure() {
        return intakeManifoldPressure;
    }

    public void setIntakeManifoldPressure(float intakeManifoldPressure) {
        this.intakeManifoldPressure = intakeManifoldPressure;
    }

    public float getEngineRevs() {
        return engineRevs;
    }

    public void setEngineRevs(float engineRevs) {
        this.engineRevs = engineRevs;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getFireAngle() {
        return fireAngle;
    }

    public void setFireAngle(float fireAngle) {
        this.fireAngle = fireAngle;
    }

    public float getAirTemperature() {
        return airTemperature;
    }

    public void setAirTemperature(float airTemperature) {
        this.airTemperature = airTemperature;
    }

    public float getAirTraffic() {
        return airTraffic;
    }

    public void setAirTraffic(float airTraffic) {
        this.airTraffic = airTraffic;
    }

    public float getThrottleValveLocation() {
        return throttleValveLocation;
    }

    public void setThrottleValveLocation(float throttleValveLocation) {
        this.throttleValveLocation = throttleValveLocation;
    }

    public int getLightErrorMileage() {
        return lightErrorMileage;
    }

    public void setLightErrorMileage(int lightErrorMileage) {
        this.lightErrorMileage = lightErrorMileage;
    }

    public float getBurnsInput() {
        return burnsInput;
    }

    public void setBurnsInput(float burnsInput) {
        this.burnsInput = burnsInput;
    }

    public float getAtmosphericPressure() {
        return atmosphericPressure;
    }

    public void setAtmosphericPressure(float atmosphericPressure) {
        this.atmosphericPressure = atmosphericPressure;
    }

    public float getControlModelVoltage() {
        return controlModelVoltage;
    }

    public void setControlModelVoltage(float controlModelVoltage) {
        this.controlModelVoltage = controlModelVoltage;
    }

    public float getMomentOil() {
        return momentOil;
    }

    public void setMomentOil(float momentOil) {
        this.momentOil = momentOil;
    }

    public float getHorsepower() {
        return horsepower;
    }

    public void setHorsepower(float horsepower) {
        this.horsepower = horsepower;
    }

    public int getCurMileage() {
        return curMileage;
    }

    public void setCurMileage(int curMileage) {
        this.curMileage = curMileage;
    }

    public float getAverageOil() {
        return averageOil;
    }

    public void setAverageOil(float averageOil) {
        this.averageOil = averageOil;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getUrgentAccNum() {
        return urgentAccNum;
    }

    public void setUrgentAccNum(int urgentAccNum) {
        this.urgentAccNum = urgentAccNum;
    }

    public int getUrgentBrakeNum() {
        return urgentBrakeNum;
    }

    public void setUrgentBrakeNum(int urgentBrakeNum) {
        this.urgentBrakeNum = urgentBrakeNum;
    }

    public long getDateIdle() {
        return dateIdle;
    }

    /**
     * Takes a long; an int argument widens to it without loss.
     */
    public void setDateIdle(long dateIdle) {
        this.dateIdle = dateIdle;
    }

    public int getBrakeNum() {
        return brakeNum;
    }

    public void setBrakeNum(int brakeNum) {
        this.brakeNum = brakeNum;
    }

    public float getTirePressure() {
        return tirePressure;
    }

    public void setTirePressure(float tirePressure) {
        this.tirePressure = tirePressure;
    }

    public float getOil() {
        return oil;
    }

    public void setOil(float oil) {
        this.oil = oil;
    }

    public float getTotalOil() {
        return totalOil;
    }

    public void setTotalOil(float totalOil) {
        this.totalOil = totalOil;
    }

    public float getCountOil() {
        return countOil;
    }

    public void setCountOil(float countOil) {
        this.countOil = countOil;
    }
}
