package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Real time parameter 0 query.
 */
public class RealTimeParameter0Query extends PacketBase {
    private List<Byte> cmd; // 命令列表
    private int cellGroupNumber;  // cell Group Number


    /**
     * Sets cell group number.
     *
     * @param cellGroupNumber the cell group number
     */
    public void setCellGroupNumber(int cellGroupNumber) {
        // Only the low byte is sent, so values above 255 wrap.
        this.cellGroupNumber = cellGroupNumber;
    }

    /**
     * Assemble list.
     *
     * @return the list
     */
    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        assembleByte(cmd, (byte) 0x10);  // Command
        assembleByte(cmd, (byte) 0x00);  // Command Length byte0
        assembleByte(cmd, (byte) 0x00);  // Command Length byte1
        // The group number follows the zero length bytes as a single byte.
        assembleByte(cmd, (byte) cellGroupNumber);  // cell Group Number

        return cmd;
    }

    /**
     * Parse.
     *
     * @param buf the buf
     */
    @Override
    public void parse(byte[] buf) {
        // Do nothing
    }
}
