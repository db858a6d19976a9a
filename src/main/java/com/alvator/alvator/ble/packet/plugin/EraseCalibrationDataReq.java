/*
 * Builds a fixed four-byte request: command byte 0xbc, two zero bytes, and the constant 0xab. It
 * has no settable fields, and the same list is cleared and refilled on each call.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

public class EraseCalibrationDataReq extends PacketBase {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0xbc);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0xab);
        return cmd;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
