/*
 * Parses a reply into a command word (byte 0), a 16-bit ID with its low byte first (bytes 1 and
 * 2), and a status (byte 3).
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

public class UserPasswordWritingResp extends PacketBase {

    public static final int CMD_WORD = 0x31;

    private int bleID;
    private Boolean state;

    @Override
    public void parse(byte[] packet) {

        this.setCmdWord(packet[0]);

        try {
            this.bleID = ((packet[1] & 0xff) | ((packet[2] & 0xff)  << 8 ));
            // The status is true only when byte 3 is zero; a short array leaves it null.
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
