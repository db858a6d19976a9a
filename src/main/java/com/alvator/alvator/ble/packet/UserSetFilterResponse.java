/*
 * Decodes a command-0x1d reply: byte 0 goes to setCmdWord, bytes 1–2 form a 16-bit ID with the low
 * byte first, and byte 3 is the raw status.
 */
package com.alvator.alvator.ble.packet;

public class UserSetFilterResponse extends PacketBase {
    public static final int CMD_WORD = 0x1d;
    private int status = 0xff;
    private int bleID;

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) <<8));
            // Status keeps its 0xff default when the array is shorter than four bytes, because the
            // exception is caught and only logged.
            status = rawCmd[3] & 0xff;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getStatus() {
        return status;
    }

}
