/*
 * Persistent record of one device's battery settings, kept through LitePal. Extending
 * LitePalSupport lets an instance be saved, updated and deleted, and LitePal maps its fields to
 * table columns. The getters and setters only copy values, with no range checks or unit
 * conversions, so what each number means and which values are valid depend entirely on the callers
 * that fill and read it.
 */
package com.alvator.alvator.database;

import org.litepal.crud.LitePalSupport;

public class DeviceData extends LitePalSupport {
    /**
     * LitePal treats a field named id as the table's primary key.
     */
    private int id;
    /**
     * Stored as given, with no check on format or case, so lookups by this value must match it
     * exactly.
     */
    private String deviceMAC;
    private String brand;
    private String mainHardwareVersion;
    private String manufactureDate;
    private String batteryType;
    private int cells;
    private int ratedCapacity;
    /**
     * The two rates are the only double fields; every other numeric setting here is an int.
     */
    private double chargingRate;
    private double dischargingRate;
    /**
     * Kept as a String rather than a number, so callers that compare or do arithmetic on cycles
     * must parse it and handle text that is not numeric.
     */
    private String cycles;
    private int userSelfDischargeTiming;
    /**
     * A String, unlike the int voltage fields that follow, so code that compares voltages has to
     * convert this one first.
     */
    private String overDischargeVoltage;
    private int dischargeVoltage;
    private int fullChargeVoltage;
    private int storageVoltage;
    /**
     * The user-prefixed fields sit beside the plain ones of the same name, e.g.
     * userFullChargeVoltage and fullChargeVoltage, as separate columns; neither is derived from
     * the other here.
     */
    private int userRechargingCurrent;
    private int userFullChargeVoltage;
    private int userStorageVoltage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMainHardwareVersion() {
        return mainHardwareVersion;
    }

    public void setMainHardwareVersion(String mainHardwareVersion) {
        this.mainHardwareVersion = mainHardwareVersion;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public int getRatedCapacity() {
        return ratedCapacity;
    }

    public void setRatedCapacity(int ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public double getChargingRate() {
        return chargingRate;
    }

    public void setChargingRate(double chargingRate) {
        this.chargingRate = chargingRate;
    }

    public double getDischargingRate() {
        return dischargingRate;
    }

    public void setDischargingRate(double dischargingRate) {
        this.dischargingRate = dischargingRate;
    }

    public String getCycles() {
        return cycles;
    }

    public void setCycles(String cycles) {
        this.cycles = cycles;
    }

    public int getUserSelfDischargeTiming() {
        return userSelfDischargeTiming;
    }

    public void setUserSelfDischargeTiming(int userSelfDischargeTiming) {
        this.userSelfDischargeTiming = userSelfDischargeTiming;
    }

    public String getOverDischargeVoltage() {
        return overDischargeVoltage;
    }

    public void setOverDischargeVoltage(String overDischargeVoltage) {
        this.overDischargeVoltage = overDischargeVoltage;
    }

    public int getDischargeVoltage() {
        return dischargeVoltage;
    }

    public void setDischargeVoltage(int dischargeVoltage) {
        this.dischargeVoltage = dischargeVoltage;
    }

    public int getFullChargeVoltage() {
        return fullChargeVoltage;
    }

    public void setFullChargeVoltage(int fullChargeVoltage) {
        this.fullChargeVoltage = fullChargeVoltage;
    }

    public int getStorageVoltage() {
        return storageVoltage;
    }

    public void setStorageVoltage(int storageVoltage) {
        this.storageVoltage = storageVoltage;
    }

    public int getUserRechargingCurrent() {
        return userRechargingCurrent;
    }

    public void setUserRechargingCurrent(int userRechargingCurrent) {
        this.userRechargingCurrent = userRechargingCurrent;
    }

    public int getUserFullChargeVoltage() {
        return userFullChargeVoltage;
    }

    public void setUserFullChargeVoltage(int userFullChargeVoltage) {
        this.userFullChargeVoltage = userFullChargeVoltage;
    }

    public int getUserStorageVoltage() {
        return userStorageVoltage;
    }

    public void setUserStorageVoltage(int userStorageVoltage) {
        this.userStorageVoltage = userStorageVoltage;
    }

    public int getCells() {
        return cells;
    }

    /**
     * Like every setter in this class, it assigns the value unchanged, so zero or negative counts
     * are kept and saved.
     */
    public void setCells(int cells) {
        this.cells = cells;
    }
}
