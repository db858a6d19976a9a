/*
 * Decodes the activation days reply: command word at byte 0, a low-byte-first 16-bit ID at bytes
 * 1-2 and a 32-bit day count at bytes 3-6.
 */
package com.alvator.alvator.ble.packet;

/**
 * 激活时间反馈。
 */

public class ActivationDaysResponse extends PacketBase
{
    public static final int CMD_WORD = 0x29;

    private int bleID;

    private int activationDays;

    @Override
    public void parse(byte[] data)
    {
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // Low byte first: 6D 01 00 00 gives 365; a top byte of 0x80 or more makes the int
            // negative.
            activationDays = data[index++] & 0xFF
                    | (data[index++] & 0xFF) << 8
                    | (data[index++] & 0xFF) << 16
                    | (data[index++] & 0xFF) << 24;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public int getActivationDays()
    {
        return activationDays;
    }
}
