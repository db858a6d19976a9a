package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Loop record query.
 */
public class LoopRecordQuery extends PacketBase {
    private List<Byte> cmd;
    private int recordNumber;  // number of record

    /**
     * Sets record number.
     *
     * @param recordNumber the record number
     */
    public void setRecordNumber(int recordNumber) {
        // Only the low 16 bits are sent; assemble drops any higher bits.
        this.recordNumber = recordNumber;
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
        assembleByte(cmd, (byte) 0x06);  // Command
        assembleByte(cmd, (byte) 0x00);  // Command Length byte0
        assembleByte(cmd, (byte) 0x00);  // Command Length byte1
        // The record number follows the zero length bytes, little-endian. For example, 300 is sent
        // as 0x2c and then 0x01.
        assembleByte(cmd, (byte) recordNumber);  // Number of record byte0
        assembleByte(cmd, (byte) (recordNumber >> 8));  // Number of record byte1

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
