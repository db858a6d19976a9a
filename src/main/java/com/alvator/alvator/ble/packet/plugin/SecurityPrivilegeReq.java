/*
 * Builds a fixed five-byte packet that takes no fields: every call passes the same constants in
 * order into one list, which is cleared and reused each time.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class SecurityPrivilegeReq extends PacketBase {



    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {

        if (cmd == null) {
            cmd = new ArrayList<>();
        }

        cmd.clear();
        assembleByte(cmd, (byte) 0x80);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 'Z');
        assembleByte(cmd, (byte) -91);

        return cmd;

    }

    public SecurityPrivilegeReq() {
    }


    @Override
    public void parse(byte[] packet) {

    }
}
