/*
 * Builds the fixed four-byte erase request 0xBA, 0x00, 0x00, 0xAB through assembleByte, reusing
 * one list that each call clears; parse ignores its input.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 擦除数据请求。
 */

public class EraseDataRequest extends PacketBase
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

        assembleByte(cmd, (byte) 0xBA);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0xAB);

        return cmd;
    }
}
