package com.alvator.alvator.ble.packet;

/**
 * The type User filter response.
 */
public class UserFilterResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x1f;

    private int bleID;  // cmdBleID
    private String filterValue;  // Filter Value


    /**
     * Parse.
     *
     * @param buf The byte[]
     */
    @Override
    public void parse(byte[] buf) {
        setCmdWord(buf[0]);

        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            // The filter value is always exactly 4 bytes, taken from bytes 3 to 6 and decoded with
            // the platform default charset. A shorter buffer leaves the previous value.
            byte[] ba = new byte[4];
            int i;
            for (i = 0; i < 4; i++) {
                ba[i] = buf[i + 3];
            }
            filterValue = new String(ba);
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
     * Gets filter value.
     *
     * @return the filter value
     */
    public String getFilterValue() {
        return filterValue;
    }
}
