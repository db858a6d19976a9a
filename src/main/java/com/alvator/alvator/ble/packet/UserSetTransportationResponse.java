/*
 * Decodes a command-0x25 reply: an ID from bytes 1–2 with the low byte first, and a status that is
 * true only when byte 3 is zero.
 */
package com.alvator.alvator.ble.packet;

public class UserSetTransportationResponse extends PacketBase {
    public static final int CMD_WORD = 0x25;
    private int bleID;
    /**
     * Stays false when the reply is shorter than four bytes, because the exception is only logged.
     */
    private boolean status = false;

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) <<8));
            status = rawCmd[3] == 0x00;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public boolean getStatus() {
        return status;
    }
}
