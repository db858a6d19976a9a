/*
 * Pairs a device's name and MAC with a BleMessage and writes outgoing bytes to either of two GATT
 * characteristics held there. Each write method copies the bytes into the characteristic, asks
 * mBluetoothGatt to write it, logs the bytes as hex and, when the write is refused, clears the
 * communicating state kept in BleMessage. Both methods are synchronized on this object, so through
 * the same device two threads cannot interleave one write's setValue with another's
 * writeCharacteristic.
 */
package com.alvator.alvator.ble;

import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.util.LogUtil;

/**
 * 蓝牙设备，包含蓝牙信息和操作方法
 */

public class MyBluetoothDevice
{
    private static final String LOG_TAG = "MyBluetoothDevice";

    /**
     * 蓝牙信息
     */
    public String bleName;
    public String bleMAC;

    /**
     * 蓝牙消息
     */
    public BleMessage mBleMessage;

    /**
     * 构造函数
     *
     * @param bleName 蓝牙名称
     * @param bleMAC  蓝牙MAC地址
     */
    public MyBluetoothDevice(String bleName, String bleMAC)
    {
        super();
        // The characteristics and GATT handle used by both write methods are taken from this
        // BleMessage.
        mBleMessage = BleMessage.getInstance();
        try
        {
            this.bleMAC = bleMAC;
            this.bleName = bleName;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 通过BA01特征发送数据包
     *
     * @param packSend 数据包
     */
    synchronized public void doPackSend(PacketBase.PackSend packSend)
    {
        // Returns silently when there is nothing to send or the BA01 characteristic is not set, so
        // the caller gets no sign that nothing was written.
        if (packSend == null || packSend.getSendContent() == null || mBleMessage.characteristicBA01 == null)
            return;

        try
        {
            mBleMessage.characteristicBA01.setValue(packSend.getSendContent());
            boolean result = mBleMessage.mBluetoothGatt.writeCharacteristic(mBleMessage.characteristicBA01);

            // A false result means the write was not started; besides clearing communicating, a
            // failed BA01 write also calls setBinding(false).
            if (!result)
            {
                StringBuilder sbBt = new StringBuilder();
                for (int j = 0; j < packSend.getSendContent().length; j++)
                {
                    // " %02x" on a Byte prints its two hex digits, e.g. (byte) 0xE0 becomes " e0".
                    sbBt.append(String.format(" %02x", packSend.getSendContent()[j]));
                }

                mBleMessage.mBleCommunicate.communicating = false;
                LogUtil.d(LOG_TAG, "start 发送失败BA01: " + sbBt + ":" + result);

                mBleMessage.mBleBinder.setBinding(false);
            } else
            {
                StringBuilder sbBt = new StringBuilder();
                for (int j = 0; j < packSend.getSendContent().length; j++)
                {
                    sbBt.append(String.format(" %02x", packSend.getSendContent()[j]));
                }
                LogUtil.d(LOG_TAG, "start 发送BA01: " + sbBt + ":" + result);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 通过BAA1特征发送数据
     *
     * @param data 数据
     */
    synchronized public void writeBAA1(byte[] data)
    {
        if (data.length == 0 || mBleMessage.characteristicBAA1 == null)
        {
            return;
        }

        try
        {
            mBleMessage.characteristicBAA1.setValue(data);
            // A null mBluetoothGatt throws inside the try and is only printed, so nothing is
            // written and the communicating state is left as it was.
            boolean result = mBleMessage.mBluetoothGatt.writeCharacteristic(mBleMessage.characteristicBAA1);
            if (!result)
            {
                StringBuilder sbBt = new StringBuilder();
                for (byte aData : data)
                {
                    sbBt.append(String.format(" %02x", aData));
                }

                // Unlike BA01, a refused BAA1 write clears communicating through setCommunicating
                // and leaves binding untouched.
                mBleMessage.setCommunicating(false);
                LogUtil.d(LOG_TAG, "start 发送失败BAA1: " + sbBt + ":" + result);
            } else
            {
                StringBuilder sbBt = new StringBuilder();
                for (byte aData : data)
                {
                    sbBt.append(String.format(" %02x", aData));
                }
                LogUtil.d(LOG_TAG, "start 发送BAA1: " + sbBt + ":" + result);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 获取蓝牙MAC地址
     */
    public String getBleMAC()
    {
        return bleMAC;
    }
}
