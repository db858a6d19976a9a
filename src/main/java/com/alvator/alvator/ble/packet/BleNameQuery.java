/*
 * Builds the BLE name query as 0x0A, 0x00, 0x00 through assembleByte, clearing and returning the
 * same list on each call; parse does nothing.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE名称查询。
 */

public class BleNameQuery extends PacketBase
{

    private List<Byte> cmd;

    @Override
    public void parse(byte[] data)
    {

    }

    @Override
    public List<Byte> assemble()
    {
        if (cmd == null)
        {
            cmd = new ArrayList<>();
        }
        cmd.clear();

        assembleByte(cmd, (byte) 0x0A);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        return cmd;
    }
}
