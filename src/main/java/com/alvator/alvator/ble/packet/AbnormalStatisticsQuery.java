/*
 * Builds the abnormal statistics query by passing 0x04, 0x00, 0x00 to assembleByte; parse ignores
 * its input.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常发生统计查询。
 */

public class AbnormalStatisticsQuery extends PacketBase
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
        // The same list is cleared and returned on every call, so an earlier result is
        // overwritten.
        cmd.clear();

        assembleByte(cmd, (byte) 0x04);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        return cmd;
    }
}
