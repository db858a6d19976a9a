/*
 * Decodes the boot mode reply: command word at byte 0, a low-byte-first ID at bytes 1-2, and a
 * status that is true only when byte 3 is 0x00.
 */
package com.alvator.alvator.ble.packet;

/**
 * 设备进入启动模式回复。
 */

public class BootModeResponse extends PacketBase
{
    public static final int CMD_WORD = 0xE1;

    private int bleID;

    private boolean status;

    @Override
    public void parse(byte[] data)
    {
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // A missing byte 3 is caught and leaves status at its previous value, false on a fresh
            // object.
            status = data[index] == 0x00;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public boolean getStatus()
    {
        return status;
    }
}
