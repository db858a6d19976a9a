/*
 * Decodes the battery OEM parameters reply into fields read back by the getters. After the command
 * word at byte 0 come seven low-byte-first 16-bit values at bytes 1-14 (ID, four per-cell
 * voltages, charge and discharge rates), then five single bytes for the temperature limits and the
 * self-discharge flag, 20 bytes in all. A short array stops at the first missing byte, so the
 * remaining fields keep their earlier values, 0 on a fresh object.
 */
package com.alvator.alvator.ble.packet;

/**
 * 电池制造商预设参数反馈。
 */

public class BatteryOEMParametersResponse extends PacketBase
{
    public static final int CMD_WORD = 0x15;

    private int bleID;

    private int singleCoreOverDischargeVoltage;

    private int singleCoreDischargeVoltage;

    private int singleCoreFullChargingVoltage;

    private int singleCoreStorageVoltage;

    private int chargingRate;

    private int dischargingRate;

    private int useLowTemperatureLimit;

    private int useHighTemperatureLimit;

    private int storageLowTemperatureLimit;

    private int storageHighTemperatureLimit;

    private int selfDischargeEnable;

    @Override
    public void parse(byte[] data)
    {
        // This read is outside the try, so an empty array throws from parse instead of being
        // printed.
        setCmdWord(data[0]);
        try
        {
            int index = 1;

            bleID = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // Each pair is low byte first: 0xE4 0x0C gives 0x0CE4 = 3300.
            singleCoreOverDischargeVoltage = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            singleCoreDischargeVoltage = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            singleCoreFullChargingVoltage = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            singleCoreStorageVoltage = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            chargingRate = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            dischargingRate = data[index++] & 0xFF | (data[index++] & 0xFF) << 8;

            // Low limits are read without a mask and so are signed, while high limits are masked
            // to 0-255: the byte 0xF6 gives -10 here but 246 for a high limit.
            useLowTemperatureLimit = data[index++];

            useHighTemperatureLimit = data[index++] & 0xFF;

            storageLowTemperatureLimit = data[index++];

            storageHighTemperatureLimit = data[index++] & 0xFF;

            selfDischargeEnable = data[index++] & 0xFF;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public int getSingleCoreOverDischargeVoltage()
    {
        return singleCoreOverDischargeVoltage;
    }

    public int getSingleCoreDischargeVoltage()
    {
        return singleCoreDischargeVoltage;
    }

    public int getSingleCoreFullChargingVoltage()
    {
        return singleCoreFullChargingVoltage;
    }

    public int getSingleCoreStorageVoltage()
    {
        return singleCoreStorageVoltage;
    }

    public int getChargingRate()
    {
        return chargingRate;
    }

    public int getDischargingRate()
    {
        return dischargingRate;
    }

    public int getUseLowTemperatureLimit()
    {
        return useLowTemperatureLimit;
    }

    public int getUseHighTemperatureLimit()
    {
        return useHighTemperatureLimit;
    }

    public int getStorageLowTemperatureLimit()
    {
        return storageLowTemperatureLimit;
    }

    public int getStorageHighTemperatureLimit()
    {
        return storageHighTemperatureLimit;
    }

    public int getSelfDischargeEnable()
    {
        return selfDischargeEnable;
    }
}
