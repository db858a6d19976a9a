/*
 * Decodes a command-0xe3 reply whose state sits one byte later than in the other replies: bytes
 * 1–2 are the ID, byte 3 is kept in nulls, and byte 4 gives state.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class EraseStorageInfoResp extends PacketBase {
    public static final int CMD_WORD = 0xe3;
    private int bleID;
    private int nulls;
    private Boolean state;

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) << 8));
            nulls = rawCmd[3] & 0xff;
            // True only when byte 4 is zero; stays null for a reply shorter than five bytes.
            state = (rawCmd[4] & 0xff) == 0x00;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public Boolean getState(){
        return state;
    }
}
