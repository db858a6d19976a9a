/*
 * Decodes a command-0xb9 reply holding a cell group number and 16-bit little-endian cell values.
 * The group number decides how many values are read. The list is rebuilt only once every value has
 * been read, so a short reply leaves its earlier contents.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

class VoltageCalibrationParametersResponse extends PacketBase {
    public static final int CMD_WORD = 0xb9;

    private int bleID;
    private int cellGroupNumber;
    private int[] cellVoltage = new int[16];

    private List<Integer> actualCellVoltageList = new ArrayList<>();

    @Override
    public void parse(byte[] rawCmd) {
        setCmdWord(rawCmd[0]);

        try {
            bleID = 0x0000ffff & ((rawCmd[1] & 0x00ff) | ((rawCmd[2] & 0x00ff) << 8));
            cellGroupNumber = rawCmd[3] & 0xff;
            // A raw group byte of 0x80 is handled as group 0.
            if (cellGroupNumber == 0x80)
                cellGroupNumber = 0;
            int i = 0;
            int index = 4;
            // Group 0 reads 8 values from bytes 4–19, and group 1 reads 16 values from bytes 4–35.
            // Each value takes two bytes, so 0x74, 0x0E gives 3700.
            while (i < cellGroupNumber * 8 + 8) {
                cellVoltage[i] = rawCmd[index++] & 0xff;
                cellVoltage[i++] |= (rawCmd[index++] & 0xff) << 8;
            }

            actualCellVoltageList.clear();
            // The list always receives all 16 array slots, whether or not this reply filled them.
            for (int voltage : cellVoltage) {
                actualCellVoltageList.add(voltage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getCellGroupNumber() {
        return cellGroupNumber;
    }

    public List<Integer> getActualCellVoltageList() {
        return actualCellVoltageList;
    }
}
