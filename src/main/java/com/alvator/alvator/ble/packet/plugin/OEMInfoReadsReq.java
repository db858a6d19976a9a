/*
 * Builds a three-byte request of command byte 0x84 and two zero bytes, carrying no data. Each
 * assemble clears and refills the same retained list.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class OEMInfoReadsReq extends PacketBase {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0x84);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        return cmd;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
