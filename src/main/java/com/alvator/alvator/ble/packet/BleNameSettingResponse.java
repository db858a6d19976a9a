/*
 * Decodes the name setting reply: command word at byte 0, a low-byte-first ID at bytes 1-2 and an
 * unsigned status byte at 3.
 */
package com.alvator.alvator.ble.packet;

/**
 * BLE名称设置反馈。
 */

public class BleNameSettingResponse extends PacketBase
{
    public static final int CMD_WORD = 0x09;

    private int bleID;

    private int status = 0xFF;

    @Override
    public void parse(byte[] data)
    {
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // If byte 3 is missing the exception is caught and status stays 0xFF.
            status = data[index] & 0xFF;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    /**
     * @return 设置状态，未解析时为0xFF
     */
    public int getStatus()
    {
        return status;
    }
}
