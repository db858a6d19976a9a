/*
 * Builds the 8-byte request asking the device to enter boot mode: 0xE0, two zero bytes, then main
 * and sub hardware version, main and sub software version and the app ID, in that order. Values
 * come from the setters and are held until changed, so a field never set is sent as 0.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备进入启动模式请求。
 */

public class BootModeRequest extends PacketBase
{
    private List<Byte> cmd;

    private int mainHardwareVersion;

    private int subHardwareVersion;

    private int mainSoftwareVersion;

    private int subSoftwareVersion;

    private int appID;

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

        assembleByte(cmd, (byte) 0xE0);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);
        // Each int is cut to its low 8 bits, so 258 is sent as 0x02 and 255 as 0xFF; the order of
        // these five calls is the byte order in the packet.
        assembleByte(cmd, (byte) mainHardwareVersion);
        assembleByte(cmd, (byte) subHardwareVersion);
        assembleByte(cmd, (byte) mainSoftwareVersion);
        assembleByte(cmd, (byte) subSoftwareVersion);
        assembleByte(cmd, (byte) appID);

        return cmd;
    }

    /**
     * @param mainHardwareVersion 主硬件版本
     */
    public void setMainHardwareVersion(int mainHardwareVersion)
    {
        this.mainHardwareVersion = mainHardwareVersion;
    }

    /**
     * @param subHardwareVersion 次硬件版本
     */
    public void setSubHardwareVersion(int subHardwareVersion)
    {
        this.subHardwareVersion = subHardwareVersion;
    }

    /**
     * @param mainSoftwareVersion 主软件版本
     */
    public void setMainSoftwareVersion(int mainSoftwareVersion)
    {
        this.mainSoftwareVersion = mainSoftwareVersion;
    }

    /**
     * @param subSoftwareVersion 次软件版本
     */
    public void setSubSoftwareVersion(int subSoftwareVersion)
    {
        this.subSoftwareVersion = subSoftwareVersion;
    }

    /**
     * @param appID 应用程序ID
     */
    public void setAppID(int appID)
    {
        this.appID = appID;
    }
}
