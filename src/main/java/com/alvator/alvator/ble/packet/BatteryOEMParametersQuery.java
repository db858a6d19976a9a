/*
 * Builds the battery OEM parameters query as 0x14, 0x00, 0x00 through assembleByte into a list
 * that each call clears and reuses; incoming data is ignored.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池制造商预设参数查询。
 */

public class BatteryOEMParametersQuery extends PacketBase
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

        assembleByte(cmd, (byte) 0x14);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        return cmd;
    }
}
