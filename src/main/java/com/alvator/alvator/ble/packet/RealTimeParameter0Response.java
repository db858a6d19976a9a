package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Real time parameter 0 response.
 */
public class RealTimeParameter0Response extends PacketBase {
    /**
     * The constant CMD_WORD.
     */
    public static final int CMD_WORD = 0x11;

    private int bleID;  // cmdBleID
    private int cellGroupNumber;  // cell Group Number
    private final int[] cellVoltage = new int[16];  // voltage of per cell
    private final List<Integer> cellsVoltageList = new ArrayList<>(); // List of cell voltage

    /**
     * Parse.
     *
     * @param buf The buf
     */
    @Override
    public void parse(byte[] buf) {
        setCmdWord(buf[0]);
        int i;
        int j;
        try {
            bleID = (buf[1] & 0xff) | ((buf[2] & 0xff) << 8);
            cellGroupNumber = (buf[3] & 0xff);
            // A group byte of 0x80 is treated the same as group 0.
            if (cellGroupNumber == 0x80) {
                cellGroupNumber = 0;
            }

            // Group 0 reads 8 cells and group 1 reads 16, which fills the 16-entry array. Cell i
            // takes bytes 4+2i (low) and 5+2i (high). Java evaluates the left operand first, so
            // j++ gives the low byte before the high one.
            for (j = 0, i = 0; i < 8 + cellGroupNumber * 8; i++) {
                cellVoltage[i] = (buf[j++ + 4] & 0xff) | ((buf[j++ + 4] & 0xff) << 8);
            }

            // Copies all 16 entries, including zeros or older values not read this time.
            cellsVoltageList.clear();
            for (int voltage : cellVoltage) {
                cellsVoltageList.add(voltage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets ble id.
     *
     * @return the ble id
     */
    public int getBleID() {
        return bleID;
    }

    /**
     * Gets cell group number.
     *
     * @return the cell group number
     */
    public int getCellGroupNumber() {
        return cellGroupNumber;
    }

    /**
     * Get cell voltage int [ ].
     *
     * @return the int [ ]
     */
    public int[] getCellVoltage() {
        return cellVoltage;
    }

    /**
     * Get cell voltage list list.
     *
     * @return the list
     */
    public List<Integer> getCellsVoltageList() {
        return cellsVoltageList;
    }
}
