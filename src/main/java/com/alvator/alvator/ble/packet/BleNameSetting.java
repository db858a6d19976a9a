/*
 * Builds the BLE name setting packet: 0x08, 0x00, 0x00, the length byte, then all 16 name bytes.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE名称设置。
 */

public class BleNameSetting extends PacketBase
{
    private List<Byte> cmd;

    private final byte[] nameBytes = new byte[16];

    private int length;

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

        assembleByte(cmd, (byte) 0x08);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        // length comes only from setLength and is not derived from the name; e.g. setLength(2)
        // with name "AB" on a fresh object sends 08 00 00 02 41 42 followed by fourteen zeros.
        assembleByte(cmd, (byte) length);

        for (byte aSend : nameBytes)
        {
            assembleByte(cmd, aSend);
        }

        return cmd;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setName(String name)
    {
        if (name != null && !name.trim().isEmpty())
        {
            // getBytes uses the default charset, and a name longer than 16 bytes throws
            // ArrayIndexOutOfBoundsException in the copy loop.
            byte[] temp = name.getBytes();

            for (int i = 0; i < temp.length; i++)
            {
                nameBytes[i] = temp[i];
            }
        }
    }
}
