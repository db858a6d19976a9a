/*
 * Builds the three request objects used to set up a battery. type fills a BattOEMWritingReq with a
 * chemistry code and four voltages chosen by the model string, plus the caller's sizing values.
 * oEMInfo fills an OEMInfoWritingReq with a name and the current date packed into one int.
 * userInit fills a UserSetParameterRequest whose two cutoff voltages match the storage and charge
 * voltages that type assigns to the same string. If either switch changes, the other should change
 * in step.
 */
package com.alvator.alvator.deviceActivity.model;

import com.alvator.alvator.ble.packet.UserSetParameterRequest;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingReq;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingReq;

import java.util.Calendar;

public class ParameterInitModel {

    /**
     * Switching on a null model throws NullPointerException. A string matching no case reaches
     * default and sets no type or voltages, while capacity, rates, cells and temperatures are
     * still set.
     */
    public static BattOEMWritingReq type(String model, int cells, int chargeRate, int dischargeRate, int capacity) {

        BattOEMWritingReq mBattOEMWritingReq = new BattOEMWritingReq();

        // level starts at 0, so "LiHv 4.35V" sends type 0. The other codes are 1, 2, 3 and then 6,
        // not a continuous run.
        int level = 0;

        switch (model) {
            case "LiHv 4.35V":
                mBattOEMWritingReq.setType(level);
                // Each voltage matches its label in millivolts, for example 4350 for the 4.35V
                // charge voltage, and each case sets over-discharge below discharge, then storage,
                // then charge.
                mBattOEMWritingReq.setOverDischargeVoltage(3100);
                mBattOEMWritingReq.setDischargeVoltage(3400);
                mBattOEMWritingReq.setChargeVoltage(4350);
                mBattOEMWritingReq.setStorageVoltage(3850);
                break;
            case "LiPo 4.20V":
                level = 1;
                mBattOEMWritingReq.setType(level);
                mBattOEMWritingReq.setOverDischargeVoltage(3000);
                mBattOEMWritingReq.setDischargeVoltage(3300);
                mBattOEMWritingReq.setChargeVoltage(4200);
                mBattOEMWritingReq.setStorageVoltage(3800);
                break;
            case "LiIon 4.10V":
                level = 2;
                mBattOEMWritingReq.setType(level);
                mBattOEMWritingReq.setOverDischargeVoltage(2900);
                mBattOEMWritingReq.setDischargeVoltage(3200);
                mBattOEMWritingReq.setChargeVoltage(4100);
                mBattOEMWritingReq.setStorageVoltage(3700);
                break;
            case "LiFe 3.65V":
                level = 3;
                mBattOEMWritingReq.setType(level);
                mBattOEMWritingReq.setOverDischargeVoltage(2600);
                mBattOEMWritingReq.setDischargeVoltage(2900);
                mBattOEMWritingReq.setChargeVoltage(3650);
                mBattOEMWritingReq.setStorageVoltage(3300);
                break;
            case "LiUHv 4.45V":
                level = 6;
                mBattOEMWritingReq.setType(level);
                mBattOEMWritingReq.setOverDischargeVoltage(3200);
                mBattOEMWritingReq.setDischargeVoltage(3500);
                mBattOEMWritingReq.setChargeVoltage(4450);
                mBattOEMWritingReq.setStorageVoltage(3900);
                break;
            default:
        }

        // These caller-supplied values are copied as given, with no range check and no dependence
        // on the chosen model.
        mBattOEMWritingReq.setCapacity(capacity);
        mBattOEMWritingReq.setChargeRate(chargeRate);
        mBattOEMWritingReq.setDischargeRate(dischargeRate);

        mBattOEMWritingReq.setCells(cells);
        // 0x00 is 0 and 0x3C is 60, the same pair for use and storage.
        mBattOEMWritingReq.setUseLowTemperature(0x00);
        mBattOEMWritingReq.setUseHighTemperature(0x3C);
        mBattOEMWritingReq.setStorageLowTemperature(0x00);
        mBattOEMWritingReq.setStorageHighTemperature(0x3C);

        // Characteristics are always sent as 0.
        int characteristics = 0;
        mBattOEMWritingReq.setCharacteristics(characteristics);

        return mBattOEMWritingReq;
    }

    public static OEMInfoWritingReq oEMInfo(String name) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; Calendar.DATE is the day of the
        // month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Month fits bits 22 to 25 and day bits 17 to 21, leaving bits 0 to 16 zero. For example,
        // a year offset of 3, month 3 and day 15 gives 201326592 + 12582912 + 1966080 = 215875584.
        // Offsets of 32 or more set the sign bit, and years before 2017 make the offset negative.
        int productDate;
        // Packed date: years since 2017 in bits 26+, month in bits 22+, day in bits 17+
        productDate = (year - 2017) << 26 | month << 22 | day << 17;

        OEMInfoWritingReq mOEMInfoWritingReq = new OEMInfoWritingReq();
        mOEMInfoWritingReq.setOEMString(name);
        // Customer number, station number, mark and model ID are all fixed at 0, so only the name
        // and the production date differ between calls.
        mOEMInfoWritingReq.setOEMCustomerNumber(0);
        mOEMInfoWritingReq.setStationNumber(0);
        mOEMInfoWritingReq.setOEMMark(0);
        mOEMInfoWritingReq.setBatteryModelID(0);
        mOEMInfoWritingReq.setProductionTime(productDate);

        return mOEMInfoWritingReq;
    }

    /**
     * A null batteryType throws NullPointerException, and an unknown one leaves both cutoff
     * voltages unset. Each case pairs the storage and charge millivolts that type uses for the
     * same string.
     */
    public static UserSetParameterRequest userInit(String batteryType) {

        UserSetParameterRequest mUserSetParameterRequest = new UserSetParameterRequest();

        switch (batteryType) {
            case "LiIon 4.10V":
                mUserSetParameterRequest.setSelfDischargeCutOffVoltage(3700);
                mUserSetParameterRequest.setFullChargeCutOffVoltage(4100);
                break;
            case "LiPo 4.20V":
                mUserSetParameterRequest.setSelfDischargeCutOffVoltage(3800);
                mUserSetParameterRequest.setFullChargeCutOffVoltage(4200);
                break;
            case "LiHv 4.35V":
                mUserSetParameterRequest.setSelfDischargeCutOffVoltage(3850);
                mUserSetParameterRequest.setFullChargeCutOffVoltage(4350);
                break;
            case "LiUHv 4.45V":
                mUserSetParameterRequest.setSelfDischargeCutOffVoltage(3900);
                mUserSetParameterRequest.setFullChargeCutOffVoltage(4450);
                break;
            case "LiFe 3.65V":
                mUserSetParameterRequest.setSelfDischargeCutOffVoltage(3300);
                mUserSetParameterRequest.setFullChargeCutOffVoltage(3650);
                break;
            default:
        }

        // The recharging current, self-discharge timing and LED value are the same for every
        // battery type.
        mUserSetParameterRequest.setRechargingCurrent(1000);

        mUserSetParameterRequest.setSelfDischargeTiming(255);

        mUserSetParameterRequest.setLEDEnable(0x01);

        return mUserSetParameterRequest;
    }

}
