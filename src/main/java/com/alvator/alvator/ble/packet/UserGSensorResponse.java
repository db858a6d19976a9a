package com.alvator.alvator.ble.packet;

/**
 * The type User g sensor response.
 */
public class UserGSensorResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x1b;

    private int bleID;  // cmdBleID
    private int gSensorSensitivity;  // g Sensor Sensitivity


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
            // Byte 3 is read unsigned, 0 to 255. A shorter buffer keeps the previous value.
            gSensorSensitivity = (buf[3] & 0xff);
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
     * G sensor sensitivity int.
     *
     * @return the int
     */
    public int gSensorSensitivity() {
        return gSensorSensitivity;
    }
}
