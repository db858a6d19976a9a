/*
 * Builds a four-byte query: command byte 0xb8, two zero bytes, and the low 8 bits of the cell
 * group number, which defaults to 0. The list is reused and refilled on each assemble.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class VoltageCalibrationParametersQuery extends PacketBase {
    private List<Byte> cmd;

    private int cellGroupNumber;

    public void setCellGroupNumber(int cellGroupNumber) {
        this.cellGroupNumber = cellGroupNumber;
    }

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0xb8);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) (cellGroupNumber & 0xff));
        return cmd;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
