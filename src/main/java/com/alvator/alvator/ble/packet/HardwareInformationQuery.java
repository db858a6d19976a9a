package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Hardware information query.
 */
public class HardwareInformationQuery extends PacketBase {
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
        // The frame is the command byte, then a two-byte little-endian length, sent here as zero
        // with no payload.
        assembleByte(cmd, (byte) 0x02);  // Command
        assembleByte(cmd, (byte) 0x00);  // Command Length byte0
        assembleByte(cmd, (byte) 0x00);  // Command Length byte1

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
