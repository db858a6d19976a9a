package com.alvator.alvator.ble.packet;

import com.alvator.alvator.util.MathUtil;

/**
 * The type Hardware information response.
 */
public class HardwareInformationResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x03;

    private int bleID;  // cmdBleID
    private int mainHardwareVersion;  // mainHardwareVersion
    private int subHardwareVersion;  // subHardwareVersion
    private int mainSoftwareVersion;  // mainSoftwareVersion
    private int subSoftwareVersion;  // subSoftwareVersion
    private int versionFlag; // versionFlagBite
    private int appID;  // APP ID
    private int batteryType;  // battery type
    private int cells;  // number of series battery
    private int balanceFunction;  // Active Balancing Function
    private int batteryTemperature;  // Battery Temperature Sensor
    private int ambientTemperature;  // Ambient Temperature Sensor
    private int cellVoltage;  // Cell Voltage Sensor
    private int overchargeProtection;  // overcharge protection
    private int overDischargeProtection;  // Over discharge protection
    private int oEMCustomerNumber;  // OEM customer number
    private int productionDate;  // Battery Production Date Information

    private String productionDateString;

    /**
     * Parse.
     *
     * @param buf The buf
     */
    @Override
    public void parse(byte[] buf) {
        // Read before the try, so an empty buffer throws. A shorter buffer stops at the first
        // missing byte, and the remaining fields keep their earlier values.
        setCmdWord(buf[0]);
        try {
            // Bytes 1 and 2 hold the ID little-endian, low byte first. Masking with 0xff stops
            // sign extension.
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            mainHardwareVersion = (buf[3] & 0xff);
            subHardwareVersion = (buf[4] & 0xff);
            mainSoftwareVersion = (buf[5] & 0xff);
            subSoftwareVersion = (buf[6] & 0xff);
            versionFlag = (buf[7] & 0xff);
            appID = (buf[8] & 0xff);
            batteryType = (buf[9] & 0xff);
            cells = (buf[10] & 0xff);
            // Byte 11 is a bit field: bits 0 to 5 each give a 0 or 1 flag, read from the low bit
            // upward. Masking after each shift drops any sign-extended bits.
            balanceFunction = buf[11] & 0b00000001;
            batteryTemperature = (buf[11] >> 1) & 0b00000001;
            ambientTemperature = (buf[11] >> 2) & 0b00000001;
            cellVoltage = (buf[11] >> 3) & 0b00000001;
            overchargeProtection = (buf[11] >> 4) & 0b00000001;
            overDischargeProtection = (buf[11] >> 5) & 0b00000001;
            oEMCustomerNumber = (buf[12] & 0xff) | ((buf[13] & 0xff) << 8);
            // Four bytes little-endian. Byte 17 lands in the sign bit, so the int can be negative;
            // getProductionDate masks each field, so this does no harm.
            productionDate = (buf[14] & 0xff) | ((buf[15] & 0xff) << 8) | ((buf[16] & 0xff) << 16) | ((buf[17] & 0xff) << 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets ble id.
     *
     * @return the ble id
     */
    public int getBleID() {
        return bleID;
    }


    /**
     * Gets main hardware version.
     *
     * @return the main hardware version
     */
    public int getMainHardwareVersion() {
        return mainHardwareVersion;
    }

    /**
     * Gets sub hardware version.
     *
     * @return the sub hardware version
     */
    public int getSubHardwareVersion() {
        return subHardwareVersion;
    }

    /**
     * Gets main software version.
     *
     * @return the main software version
     */
    public int getMainSoftwareVersion() {
        return mainSoftwareVersion;
    }

    /**
     * Gets sub software version.
     *
     * @return the sub software version
     */
    public int getSubSoftwareVersion() {
        return subSoftwareVersion;
    }

    /**
     * Gets version flag.
     *
     * @return the version flag
     */
    public int getVersionFlag() {
        return versionFlag;
    }

    /**
     * Gets APP ID
     *
     * @return the APP ID
     */
    public int getAppID() {
        return appID;
    }

    /**
     * Gets battery type.
     *
     * @return the battery type
     */
    public int getBatteryType() {
        return batteryType;
    }

    /**
     * Gets cells.
     *
     * @return the cells
     */
    public int getCells() {
        return cells;
    }

    /**
     * Gets Active Balancing Function
     *
     * @return the Active Balancing Function
     */
    public int getBalanceFunction() {
        return balanceFunction;
    }

    /**
     * Gets Battery Temperature Sensor
     *
     * @return the Battery Temperature Sensor
     */
    public int getBatteryTemperature() {
        return batteryTemperature;
    }

    /**
     * Gets Ambient Temperature Sensor
     *
     * @return the Ambient Temperature Sensor
     */
    public int getAmbientTemperature() {
        return ambientTemperature;
    }

    /**
     * Gets Cell Voltage Sensor
     *
     * @return the Cell Voltage Sensor
     */
    public int getCellVoltage() {
        return cellVoltage;
    }

    /**
     * Gets overcharge protection
     *
     * @return the overcharge protection
     */
    public int getOverchargeProtection() {
        return overchargeProtection;
    }

    /**
     * Gets Over discharge protection
     *
     * @return the Over discharge protection
     */
    public int getOverDischargeProtection() {
        return overDischargeProtection;
    }

    /**
     * Gets OEM customer number.
     *
     * @return the OEM customer number
     */
    public int getOEMCustomerNumber() {
        return oEMCustomerNumber;
    }

    /**
     * Gets Battery Production Date Information
     *
     * @return the Battery Production Date Information
     */
    public String getProductionDate() {
        // Rebuilt on every call. Bits 26-31 hold the year offset from 2017, bits 22-25 the month
        // and bits 17-21 the day. For example, month bits 0101 give 5 and day bits 01001 give 9.
        productionDateString = "";
        // Masking to six bits after the arithmetic shift keeps the offset in 0..63 even when the
        // top bit is set.
        productionDateString += ((productionDate >> 26) & 0b111111) + 2017;
        // '-' plus a String concatenates, while '-' plus an int would add the numbers.
        productionDateString += '-' + MathUtil.dateMonth.format((productionDate >> 22) & 0xf);
        productionDateString += '-' + MathUtil.dateDay.format((productionDate >> 17) & 0x1f);

        return productionDateString;
    }
}
