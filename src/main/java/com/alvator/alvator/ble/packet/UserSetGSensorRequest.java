/*
 * Builds a four-byte request: command byte 0x18, two zero bytes, then the sensitivity. assemble
 * clears and refills one retained list, so a list it returned earlier changes on the next call.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetGSensorRequest extends PacketBase{
    private List<Byte> cmd;
    private int sensitivity;

    @Override
    public List<Byte> assemble() {
        if(cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();
        assembleByte(cmd, (byte)0x18);      //CMD_WORD
        assembleByte(cmd, (byte)0x00);      //Reserved
        assembleByte(cmd, (byte)0x00);      //Reserved
        // Only the low 8 bits are sent, so 300 goes out as 0x2C.
        assembleByte(cmd, (byte)sensitivity);
        return cmd;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
