/*
 * Decodes the BLE name reply: command word at byte 0, a low-byte-first ID at bytes 1-2, a length
 * byte at 3 and that many name bytes after it.
 */
package com.alvator.alvator.ble.packet;

/**
 * BLE名称查询反馈。
 */

public class BleNameResponse extends PacketBase
{
    public static final int CMD_WORD = 0x0B;

    private int bleID;

    private int length;

    private String bleName;

    @Override
    public void parse(byte[] data)
    {
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            length = data[index++] & 0xFF;

            // A length of 0 gives an empty name; a length past the array's end throws inside the
            // loop, so length is updated but bleName keeps its previous value.
            byte[] temp = new byte[length];
            for (int i = 0; i < temp.length; i++)
            {
                temp[i] = data[index++];
            }
            bleName = new String(temp);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public int getLength()
    {
        return length;
    }

    public String getBleName()
    {
        return bleName;
    }
}
