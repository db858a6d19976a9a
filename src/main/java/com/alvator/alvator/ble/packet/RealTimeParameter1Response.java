package com.alvator.alvator.ble.packet;

/**
 * The type Real time parameter 1 response.
 */
public class RealTimeParameter1Response extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x13;

    private int bleID;  // cmdBleID
    private int temperature;  // temperature
    private int dischargingCurrent;  // discharging Current
    private int chargingCurrent;  // charging Current
    private int electricity;  // electricity

    /**
     * Parse.
     *
     * @param buf the buf
     */
    @Override
    public void parse(byte[] buf) {
        setCmdWord(buf[0]);
        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            // Read without masking, so the byte is signed: -128 to 127.
            temperature = buf[3];
            // Both currents are 32-bit little-endian. A high bit in byte 7 or 11 sets the sign
            // bit, so the values can be negative.
            dischargingCurrent = (buf[4] & 0xff) | ((buf[5] & 0xff) << 8) | ((buf[6] & 0xff) << 16)
                    | ((buf[7] & 0xff) << 24);
            chargingCurrent = (buf[8] & 0xff) | ((buf[9] & 0xff) << 8) | ((buf[10] & 0xff) << 16)
                    | ((buf[11] & 0xff) << 24);
            // Byte 12 is optional. When it is absent, electricity keeps its earlier value, which
            // is 0 on a new object. It is also read as a signed byte.
            if (buf.length > 12) {
                electricity = buf[12];
            }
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
     * Gets temperature.
     *
     * @return the temperature
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Gets discharging current.
     *
     * @return the discharging current
     */
    public int getDischargingCurrent() {
        return dischargingCurrent;
    }

    /**
     * Gets charging current.
     *
     * @return the charging current
     */
    public int getChargingCurrent() {
        return chargingCurrent;
    }

    /**
     * Gets electricity.
     *
     * @return the electricity
     */
    public int getElectricity() {
        return electricity;
    }
}
