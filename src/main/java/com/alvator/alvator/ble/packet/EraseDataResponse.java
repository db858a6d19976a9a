package com.alvator.alvator.ble.packet;

/**
 * The type Erase data response.
 */
public class EraseDataResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0xbb;

    private int bleID;  // cmdBleID
    private boolean status;  // status


    /**
     * Parse.
     *
     * @param buf the buf
     */
    @Override
    public void parse(byte[] buf) {
        // The command byte is read before the try, so an empty buffer throws out of parse.
        setCmdWord(buf[0]);
        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            // Status is true only when byte 3 is exactly zero; any other value gives false.
            status = buf[3] == 0x00;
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
     * Gets status.
     *
     * @return the status
     */
    public boolean getStatus() {
        return status;
    }
}
