/*
 * Decodes a command-0x87 reply into a little-endian ID from bytes 1–2 and a state that is true
 * only when byte 3 is zero.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class BattOEMWritingResp extends PacketBase {
    public static final int CMD_WORD = 0x87;
    private int bleID;
    /**
     * Null until a parse reaches byte 3; unboxing it while null throws NullPointerException.
     */
    private Boolean state;

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) << 8));
            state = (rawCmd[3] & 0xff) == 0x00;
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
