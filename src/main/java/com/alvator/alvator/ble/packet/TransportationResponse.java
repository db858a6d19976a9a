package com.alvator.alvator.ble.packet;

/**
 * The type Transportation response.
 */
public class TransportationResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x27;

    private int bleID;  // cmdBleID
    private int transportation;  // transportation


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
            // Byte 3 is read unsigned, 0 to 255. A buffer shorter than 4 bytes leaves the earlier
            // value in place.
            transportation = (buf[3] & 0xff);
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
     * Gets transportation.
     *
     * @return the transportation
     */
    public int getTransportation() {
        return transportation;
    }
}
