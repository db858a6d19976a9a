/*
 * Decodes a command-0xd reply into a 16-bit ID from bytes 1–2, low byte first, and a status that
 * is true only when byte 3 is zero.
 */
package com.alvator.alvator.ble.packet;

public class UserSetParameterResponse extends PacketBase {
    public static final int CMD_WORD = 0x0d;
    private int bleID;
    /**
     * Null until a parse reaches byte 3.
     */
    private Boolean status;

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) <<8));
            status = (rawCmd[3] & 0xff) == 0x00;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public Boolean getStatus() {
        return status;
    }
}
