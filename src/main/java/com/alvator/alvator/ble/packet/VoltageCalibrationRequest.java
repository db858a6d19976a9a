/*
 * Builds a calibration request: command byte 0xb6, two zero bytes, the low byte of the cell group
 * number, then the first cells values of the stored list as two bytes each, low byte first.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class VoltageCalibrationRequest extends PacketBase {
    private List<Byte> cmd;

    private int cellGroupNumber;
    private int cells;

    private List<Integer> actualCellVoltageList = new ArrayList<>();

    @Override
    public List<Byte> assemble() {
        if (cmd == null)
            cmd = new ArrayList<>();
        cmd.clear();

        assembleByte(cmd, (byte) 0xb6);      //CMD_WORD
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) 0x00);      //Reserved
        assembleByte(cmd, (byte) (cellGroupNumber & 0xff));
        // cells must not exceed the list size, or get throws. With cells 2 and values 3700, 3650,
        // the loop adds 0x74, 0x0E, 0x42, 0x0E.
        for (int i = 0; i < cells; i++) {
            assembleByte(cmd, (byte) (actualCellVoltageList.get(i) & 0xff));
            assembleByte(cmd, (byte) ((actualCellVoltageList.get(i) >> 8) & 0xff));
        }
        return cmd;
    }

    public void setCellGroupNumber(int cellGroupNumber) {
        this.cellGroupNumber = cellGroupNumber;
    }

    public void setCells(int cells) {
        this.cells = cells;
    }

    public void setActualCellVoltageList(List<Integer> actualCellVoltageList) {
        // Keeps the caller's list itself, so later changes to it appear in the next assemble.
        this.actualCellVoltageList = actualCellVoltageList;
    }

    @Override
    public void parse(byte[] rawCmd) {

    }
}
