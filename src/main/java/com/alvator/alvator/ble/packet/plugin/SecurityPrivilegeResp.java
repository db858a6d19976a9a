/*
 * Decodes a reply: byte 0 is kept as the command word, bytes 1 and 2 form a little-endian ID, and
 * byte 3 gives the status.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class SecurityPrivilegeResp extends PacketBase {

    public static final int CMD_WORD = 0x81;

    private int bleID;
    private Boolean state;

    @Override
    public void parse(byte[] packet) {

        this.setCmdWord(packet[0]);

        // A null or empty packet throws before this block; a packet shorter than four bytes is
        // caught here and leaves state null.
        try {
            this.bleID = ((packet[1] & 0xff) | ((packet[2] & 0xff)  << 8 ));
            this.state = ((packet[3] & 0xff) == 0) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public Boolean getState() {
        return state;
    }
}
