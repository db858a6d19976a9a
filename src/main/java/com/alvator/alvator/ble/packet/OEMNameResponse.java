package com.alvator.alvator.ble.packet;

/**
 * The type OEM name response.
 */
public class OEMNameResponse extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x17;

    private int bleID;  // cmdBleID
    private int length;  // length of OEM string
    private String oEMString;  // OEM string

    /**
     * Parse.
     *
     * @param buf The buf
     */
    @Override
    public void parse(byte[] buf) {
        setCmdWord(buf[0]);
        int i;
        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            // Byte 3 gives the string length, 0 to 255, and the text starts at byte 4.
            length = (buf[3] & 0xff);
            byte[] ba = new byte[length];
            for (i = 0; i < length; i++) {
                ba[i] = buf[i + 4];
            }
            // Decoded with the platform default charset. If the buffer is shorter than 4 + length,
            // the copy throws and the previous string is kept.
            oEMString = new String(ba);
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
     * Gets length.
     *
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * Gets OEM string.
     *
     * @return the OEM string
     */
    public String getOEMString() {
        return oEMString;
    }
}
