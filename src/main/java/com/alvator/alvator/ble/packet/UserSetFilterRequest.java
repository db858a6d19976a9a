package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type User set filter request.
 */
public class UserSetFilterRequest extends PacketBase {
    private List<Byte> cmd; // 命令列表
    /**
     * Always 4 bytes on the wire, all zero until set.
     */
    private final byte[] filterByte = new byte[4];


    /**
     * Sets filter value.
     *
     * @param filterValue the filter value
     */
    public void setFilterValue(String filterValue) {
        if (filterValue == null || filterValue.trim().isEmpty()) {
            return;
        }
        // Encoded with the platform default charset. More than 4 bytes makes arraycopy throw, and
        // fewer leaves the tail bytes from any earlier value. Null or blank input keeps the
        // current bytes.
        byte[] bytes = filterValue.getBytes();

        System.arraycopy(bytes, 0, this.filterByte, 0, bytes.length);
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
        assembleByte(cmd, (byte) 0x1c);  // Command
        assembleByte(cmd, (byte) 0x00);  // Command Length byte0
        assembleByte(cmd, (byte) 0x00);  // Command Length byte1

        // All 4 filter bytes are sent after the zero length bytes, whether or not a value was set.
        for (byte filter : filterByte) {
            assembleByte(cmd, filter);  // Filter Value
        }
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
