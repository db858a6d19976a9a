/*
 * Decodes a reply: byte 0 becomes the command word, bytes 1 and 2 a little-endian ID (0x34, 0x12
 * gives 0x1234), and byte 3 a status flag.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class OEMInfoWritingResp extends PacketBase {

    public static final int CMD_WORD = 0x83;

    private int bleID;
    private Boolean state;

    @Override
    public void parse(byte[] packet) {

        this.setCmdWord(packet[0]);

        // An array shorter than four bytes is caught here, so state stays null.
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
