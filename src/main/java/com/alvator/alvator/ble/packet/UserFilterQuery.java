package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type User filter query.
 */
public class UserFilterQuery extends PacketBase {
    private List<Byte> cmd; // 命令列表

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
        // Command byte, then a zero two-byte length; the query has no payload.
        assembleByte(cmd, (byte) 0x1e);  // Command
        assembleByte(cmd, (byte) 0x00);  // Command Length byte0
        assembleByte(cmd, (byte) 0x00);  // Command Length byte1

        return cmd;
    }

    /**
     * Parse.
     *
     * @param buf The byte[]
     */
    @Override
    public void parse(byte[] buf) {
        // Do nothing
    }
}
