package com.alvator.alvator.ble.packet;

/**
 * The type User parameter response.
 */
public class UserParameterResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x0f;

    private int bleID;  // cmdBleID
    private int userRechargingCurrent;  // User Recharging Current
    private int userStorageVoltage;  // User Storage Voltage
    private int userFullChargeCutOffVoltage;  // User Full Charge Cut Off Voltage
    private int userSelfDischargeTiming;  // User Self Discharge Timing
    private int lEDEnable;  // LED Enable /Disable


    /**
     * Parse.
     *
     * @param buf The buf
     */
    @Override
    public void parse(byte[] buf) {
        setCmdWord(buf[0]);
        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            // Three bytes little-endian give an unsigned 24-bit value, 0 to 16777215.
            userRechargingCurrent = (buf[3] & 0xff) | ((buf[4] & 0xff) << 8) | ((buf[5] & 0xff) << 16);
            // Voltages are unsigned 16-bit little-endian. For example, bytes 0x10 and 0x0e give
            // 0x0e10, which is 3600.
            userStorageVoltage = (buf[6] & 0xff) | ((buf[7] & 0xff) << 8);
            userFullChargeCutOffVoltage = (buf[8] & 0xff) | ((buf[9] & 0xff) << 8);
            // Timing and the LED flag are single unsigned bytes. If the buffer ends early, parsing
            // stops there and later fields keep their earlier values.
            userSelfDischargeTiming = (buf[10] & 0xff);
            lEDEnable = (buf[11] & 0xff);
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
     * Gets user recharging current.
     *
     * @return the user recharging current
     */
    public int getUserRechargingCurrent() {
        return userRechargingCurrent;
    }


    /**
     * Gets user storage voltage.
     *
     * @return the user storage voltage
     */
    public int getUserStorageVoltage() {
        return userStorageVoltage;
    }


    /**
     * Gets user full charge cut off voltage.
     *
     * @return the user full charge cut off voltage
     */
    public int getUserFullChargeCutOffVoltage() {
        return userFullChargeCutOffVoltage;
    }


    /**
     * Gets user self discharge timing.
     *
     * @return the user self discharge timing
     */
    public int getUserSelfDischargeTiming() {
        return userSelfDischargeTiming;
    }


    /**
     * Gets led enable.
     *
     * @return the led enable
     */
    public int getLEDEnable() {
        return lEDEnable;
    }
}
