/*
 * Decodes the abnormal statistics reply: byte 0 is the command word, then low-byte-first counters
 * for ID, battery cycles, error log, temperature, overpressure and over-discharge records, with a
 * single outage byte at offset 7, 14 bytes in all.
 */
package com.alvator.alvator.ble.packet;

/**
 * 异常发生统计反馈。
 */

public class AbnormalStatisticsResponse extends PacketBase
{
    public static final int CMD_WORD = 0x05;

    private int bleID;

    private int batteryCycles;

    private int errorLogRecord;

    private int outagesRecord;

    private int abnormalTemperatureRecord;

    private int overpressureRecord;

    private int overDischargeRecord;

    @Override
    public void parse(byte[] data)
    {
        // This read sits outside the try, so an empty array throws out of parse.
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            // Java evaluates the left operand first, so the first index++ reads the low byte: 0x10
            // 0x27 gives 0x2710 = 10000.
            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            batteryCycles = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            errorLogRecord = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            outagesRecord = data[index++] & 0xFF;

            abnormalTemperatureRecord = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            overpressureRecord = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // If the array ends early, the caught exception leaves this field and any after the
            // failing read at their previous values.
            overDischargeRecord = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public int getBatteryCycles()
    {
        return batteryCycles;
    }

    public int getErrorLogRecord()
    {
        return errorLogRecord;
    }

    public int getOutagesRecord()
    {
        return outagesRecord;
    }

    public int getAbnormalTemperatureRecord()
    {
        return abnormalTemperatureRecord;
    }

    public int getOverpressureRecord()
    {
        return overpressureRecord;
    }

    public int getOverDischargeRecord()
    {
        return overDischargeRecord;
    }
}
