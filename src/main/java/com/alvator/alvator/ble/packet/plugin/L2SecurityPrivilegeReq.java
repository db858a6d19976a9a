/*
 * Builds a fixed five-byte request: command byte 0xb0, two zero bytes, and the constant pair 0xa5,
 * 0x5a. It has no settable fields, and each assemble clears and refills the same list.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class L2SecurityPrivilegeReq extends PacketBase {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0xb0);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0xa5);
        assembleByte(cmd, (byte) 0x5a);
        return cmd;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
