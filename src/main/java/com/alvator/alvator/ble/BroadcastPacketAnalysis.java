/*
 * Decodes one BLE advertisement into battery and device status fields held on this object, which
 * the getters then read back. parse finds the first 0xFF byte, treats the byte after it as offset
 * 1 and walks forward 44 bytes in a fixed order, so each field's position depends on every field
 * read before it. Multi-byte numbers are low byte first, and single bytes that pack several flags
 * are split with shifts and masks. A short or malformed array stops the walk with a caught
 * exception, and fields not reached keep their earlier values.
 */
package com.alvator.alvator.ble;

/**
 * 广播包解析类。
 */

public class BroadcastPacketAnalysis
{
    /**
     * 自定义数据标志
     */
    private String mark;

    /**
     * 设备厂商ID 无符号，低字节在前
     */
    private int manufacturerID;

    /**
     * 设备类型 低4位，范围0-15
     */
    private int deviceType;

    /**
     * 电池类型 高4位，范围0-15
     */
    private int batteryType;

    /**
     * 运营商ID
     */
    private int carrierID;

    /**
     * 开机持续时间
     */
    private int bootLength;

    /**
     * 震动检测
     */
    private int shakeDetection;

    /**
     * 运行状态 bit1、2
     */
    private int workingStatus;

    /**
     * 异常记录 bit3
     */
    private int exceptionRecord;

    /**
     * 运输状态 bit4
     */
    private int transportationStatus;

    /**
     * BLE连接状态 bit5
     */
    private int connectStatus;

    /**
     * 初始化状态 bit6
     */
    private int initStatus;

    /**
     * 空值 bit7
     */
    private int nullValue;

    /**
     * 电池电压 低字节在前
     */
    private int voltage;

    /**
     * 电池电量 单位为%百分比
     */
    private int percentage;

    /**
     * 工作温度 单位为℃摄氏度，有符号
     */
    private int temperature;

    /**
     * 电池循环次数 无符号,低字节在前
     */
    private int cycles;

    /**
     * 单体串联数
     */
    private int cells;

    /**
     * 电池容量 低字节在前
     */
    private int capacity;

    /**
     * 组装属性 bit0、1
     */
    private int assemblyProperties;

    /**
     * 自动均衡 bit2、3
     */
    private int automaticEqualization;

    /**
     * 放电保护 bit4
     */
    private int dischargeProtection;

    /**
     * 充电保护 bit5
     */
    private int chargeProtection;

    /**
     * 电压输出开关 bit6
     */
    private int voltageOutputSwitch;

    /**
     * 空值 bit7
     */
    private int nullValue2;

    /**
     * 过滤值，4字节字符串
     */
    private String filterValue;

    /**
     * 蓝牙设备名称
     */
    private String bleName;

    /**
     * 解析数据
     *
     * @param data 接收到的数据
     */
    public void parse(byte[] data)
    {
        // 数据从第一个0xFF之后开始，找不到时从头开始
        int index = 0;
        // Scans for the first byte equal to 0xFF; e.g. for bytes 02 01 06 FF 34 12 the index
        // becomes 4, so 0x34 is the low byte of the manufacturer ID. With no 0xFF, parsing starts
        // at index 0.
        for (int i = 0; i < data.length; i++)
        {
            if ((0xff & data[i]) == 0xff)
            {
                // Index points just past the marker, so the marker byte itself is never decoded as
                // a field.
                index = i + 1;
                break;
            }
        }

        // Every read below advances index by one, so reordering or removing a read shifts all
        // later fields; running past the end throws ArrayIndexOutOfBoundsException, which the
        // catch prints while keeping the values already set.
        try
        {
            int markTemp;
            byte markTemp1;
            byte markTemp2;
            byte[] tempArray;
            markTemp = 0xff & data[index++];
            // Low byte first: 0x34 then 0x12 gives 0x1234 = 4660.
            this.manufacturerID = markTemp | ((0xff & data[index++]) << 8);
            markTemp = 0xff & data[index++];
            this.deviceType = 0x0f & markTemp;
            // One byte carries both types: 0x52 gives deviceType 2 from the low nibble and
            // batteryType 5 from the high nibble.
            this.batteryType = 0x0f & (markTemp >> 4);
            this.carrierID = 0xff & data[index++];
            this.bootLength = 0xff & data[index++];

            markTemp = 0xff & data[index++];
            this.shakeDetection = 0x01 & markTemp;
            // Status byte layout: bit0 is shake, bits 1-2 are the working status (0-3), then one
            // flag per bit from bit3 to bit7; e.g. 0x0D gives shake 1, working status 2 and
            // exception record 1.
            this.workingStatus = 0x03 & (markTemp >> 1);
            this.exceptionRecord = 0x01 & (markTemp >> 3);
            this.transportationStatus = 0x01 & (markTemp >> 4);
            this.connectStatus = 0x01 & (markTemp >> 5);
            this.initStatus = 0x01 & (markTemp >> 6);
            this.nullValue = 0x01 & (markTemp >> 7);

            markTemp = 0xff & data[index++];
            this.voltage = ((0xff & data[index++]) << 8) | markTemp;
            this.percentage = 0xff & data[index++];
            // There is no 0xff mask here, so the byte is sign-extended: 0xF6 gives -10, while 0x19
            // gives 25.
            this.temperature = data[index++];
            markTemp = 0xff & data[index++];
            this.cycles = ((0xff & data[index++]) << 8) | markTemp;
            this.cells = 0xff & data[index++];
            markTemp = 0xff & data[index++];
            this.capacity = markTemp | ((0xff & data[index++]) << 8);
            markTemp = 0xff & data[index++];
            // Keeps bits 0 and 1 in place, the same as masking with 0x03, so the range is 0-3.
            this.assemblyProperties = (0x01 & markTemp) | (0x02 & markTemp);
            this.automaticEqualization = 0x03 & (markTemp >> 2);
            this.dischargeProtection = 0x01 & (markTemp >> 4);
            this.chargeProtection = 0x01 & (markTemp >> 5);
            this.voltageOutputSwitch = 0x01 & (markTemp >> 6);
            this.nullValue2 = 0x01 & (markTemp >> 7);

            tempArray = new byte[4];
            for (int i = 0; i < tempArray.length; i++)
            {
                tempArray[i] = data[index++];
            }
            // The four bytes become text using the platform default charset.
            this.filterValue = new String(tempArray);

            // These two bytes are stepped over so the six-byte mark begins at offset 23.
            markTemp1 = data[index++];
            markTemp2 = data[index++];

            tempArray = new byte[6];
            for (int i = 0; i < tempArray.length; i++)
            {
                tempArray[i] = data[index++];
            }
            this.mark = new String(tempArray);

            tempArray = new byte[16];
            for (int i = 0; i < tempArray.length; i++)
            {
                tempArray[i] = data[index++];
            }
            // Zero padding in the 16 name bytes stays in the string as NUL characters;
            // getBleName's trim removes them when it decides whether the name is blank.
            this.bleName = new String(tempArray);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 获取自定义数据标志
     *
     * @return 23~28
     */
    public String getMark()
    {
        return mark;
    }

    /**
     * 获取设备厂商ID
     *
     * @return 1~2
     */
    public int getManufacturerID()
    {
        return manufacturerID;
    }

    /**
     * 获取设备类型
     *
     * @return 3 bit0~3
     */
    public int getDeviceType()
    {
        return deviceType;
    }

    /**
     * 获取电池类型
     *
     * @return 3 bit4~7
     */
    public int getBatteryType()
    {
        return batteryType;
    }

    /**
     * 获取运营商ID
     *
     * @return 4
     */
    public int getCarrierID()
    {
        return carrierID;
    }

    /**
     * 获取震动检测
     *
     * @return 6 bit0
     */
    public int getShakeDetection()
    {
        return shakeDetection;
    }

    /**
     * 获取工作状态
     *
     * @return 6 bit1~2
     */
    public int getWorkingStatus()
    {
        return workingStatus;
    }

    /**
     * 获取异常记录
     *
     * @return 6 bit3
     */
    public int getExceptionRecord()
    {
        return exceptionRecord;
    }

    /**
     * 获取运输状态
     *
     * @return 6 bit4
     */
    public int getTransportationStatus()
    {
        return transportationStatus;
    }

    /**
     * 获取蓝牙连接状态
     *
     * @return 6 bit5
     */
    public int getConnectStatus()
    {
        return connectStatus;
    }

    /**
     * 获取初始化状态
     *
     * @return 6 bit6
     */
    public int getInitStatus()
    {
        return initStatus;
    }

    /**
     * 获取空值
     *
     * @return 6 bit7
     */
    public int getNullValue()
    {
        return nullValue;
    }

    /**
     * 获取电池电压
     *
     * @return 7~8
     */
    public int getVoltage()
    {
        return voltage;
    }

    /**
     * 获取电池电量 单位为%百分比
     *
     * @return 9
     */
    public int getPercentage()
    {
        return percentage;
    }

    /**
     * 获取工作温度 单位为℃摄氏度
     *
     * @return 10
     */
    public int getTemperature()
    {
        return temperature;
    }

    /**
     * 获取电池循环次数
     *
     * @return 11~12
     */
    public int getCycles()
    {
        return cycles;
    }

    /**
     * 获取单体串联数
     *
     * @return 13
     */
    public int getCells()
    {
        return cells;
    }

    /**
     * 获取电池容量
     *
     * @return 14~15
     */
    public int getCapacity()
    {
        return capacity;
    }

    /**
     * 获取组装属性
     *
     * @return 16 bit0~1
     */
    public int getAssemblyProperties()
    {
        return assemblyProperties;
    }

    /**
     * 获取自动均衡
     *
     * @return 16 bit2~3
     */
    public int getAutomaticEqualization()
    {
        return automaticEqualization;
    }

    /**
     * 获取放电保护
     *
     * @return 16 bit4
     */
    public int getDischargeProtection()
    {
        return dischargeProtection;
    }

    /**
     * 获取充电保护
     *
     * @return 16 bit5
     */
    public int getChargeProtection()
    {
        return chargeProtection;
    }

    /**
     * 获取电压输出开关
     *
     * @return 16 bit6
     */
    public int getVoltageOutputSwitch()
    {
        return voltageOutputSwitch;
    }

    /**
     * 获取空值
     *
     * @return 16 bit7
     */
    public int getNullValue2()
    {
        return nullValue2;
    }

    /**
     * 获取蓝牙名称，为空时返回默认名称
     *
     * @return 29~44
     */
    public String getBleName()
    {
        // trim strips leading and trailing characters up to U+0020, zero bytes included, so a name
        // field of all zeros counts as blank; the default is then stored in bleName, so later
        // calls return it without checking again.
        if (bleName == null || bleName.trim().equals(""))
        {
            bleName = "AlvaTor";
        }
        return bleName;
    }

    /**
     * 获取过滤值
     *
     * @return 17~20
     */
    public String getFilterValue()
    {
        return filterValue;
    }

}
