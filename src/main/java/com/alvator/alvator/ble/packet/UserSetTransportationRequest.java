/*
 * Builds a four-byte request: command byte 0x24, two zero bytes, and the low 8 bits of the
 * transportation value. The returned list is the same object, refilled on every assemble call.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetTransportationRequest extends PacketBase {
    private List<Byte> cmd;
    private int transportation;

    @Override
    public List<Byte> assemble() {
        if(cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();
        assembleByte(cmd, (byte)0x24);      //CMD_WORD
        assembleByte(cmd, (byte)0x00);      //Reserved
        assembleByte(cmd, (byte)0x00);      //Reserved
        assembleByte(cmd, (byte)transportation);
        return cmd;
    }

    public void setTransportation(int transportation) {
        this.transportation = transportation;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
