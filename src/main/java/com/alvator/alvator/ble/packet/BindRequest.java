/*
 * Builds the bind or unbind request through assembleByte: three zero header bytes, the six MAC
 * bytes in reverse order, then bindingStatus and unsolicited, each cut to its low 8 bits, 11 bytes
 * in all.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定及解绑定请求。
 */

public class BindRequest extends PacketBase
{
    private List<Byte> cmd;

    private String bleMAC;

    private int bindingStatus;

    private int unsolicited;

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

        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        // MAC地址按字节倒序写入
        for (int i = 5; i > -1; i--)
        {
            // Reads the pair at 3*i, so the MAC needs one separator character between pairs, as in
            // AA:BB:CC:DD:EE:FF, which is sent as FF EE DD CC BB AA; a null MAC, a shorter string
            // or non-hex digits throw out of assemble.
            int temp = Integer.parseInt(bleMAC.substring(3 * i, 3 * i + 2), 16);
            assembleByte(cmd, (byte) (temp & 0xFF));
        }

        assembleByte(cmd, (byte) bindingStatus);
        assembleByte(cmd, (byte) unsolicited);

        return cmd;
    }

    public void setBleMAC(String bleMAC)
    {
        this.bleMAC = bleMAC;
    }

    public void setBindingStatus(int bindingStatus)
    {
        this.bindingStatus = bindingStatus;
    }

    public void setUnsolicited(int unsolicited)
    {
        this.unsolicited = unsolicited;
    }
}
