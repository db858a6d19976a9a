package com.alvator.alvator.ble.packet;

/**
 * The type Loop record response.
 */
public class LoopRecordResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x07;

    private int bleID;  // cmdBleID
    private int recordNumber;  // number of record
    private int cycleNumber;  // cycle number
    private long cycleInformation;  //  Cycle information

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
            // Record and cycle numbers are unsigned 16-bit little-endian values, 0 to 65535.
            recordNumber = (buf[3] & 0xff) | ((buf[4] & 0xff) << 8);
            cycleNumber = (buf[5] & 0xff) | ((buf[6] & 0xff) << 8);
            // Five bytes form an unsigned 40-bit little-endian value, so a long is needed. Each
            // byte is widened before shifting, because an int shifted by 32 would wrap to a shift
            // of 0.
            cycleInformation = (buf[7] & 0xffL) | ((long) (buf[8] & 0xff) << 8)
                    | ((long) (buf[9] & 0xff) << 16) | ((long) (buf[10] & 0xff) << 24)
                    | ((long) (buf[11] & 0xff) << 32);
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
     * Gets record number.
     *
     * @return the record number
     */
    public int getRecordNumber() {
        return recordNumber;
    }

    /**
     * Gets cycle number.
     *
     * @return the cycle number
     */
    public int getCycleNumber() {
        return cycleNumber;
    }

    /**
     * Gets cycle information.
     *
     * @return the cycle information
     */
    public long getCycleInformation() {
        return cycleInformation;
    }
}
