/*
 * Holds the boot fields parsed from the pack. Only blockSize and appID can be read back, and
 * clear() returns every field to its unread state.
 */
package com.alvator.alvator.ble;

/**
 * Boot information read from characteristic BAA1. blockSize 0 means not read yet.
 */
public class BootInfoModel {
    private String type;
    private int offset;
    /**
     * Package-private, so other classes in the ble package can read or set it directly; 0 marks
     * the info as not read.
     */
    int blockSize;
    private int support0x85Instruction;
    private int appID;

    public void setType(String type) {
        this.type = type;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setSupport0x85Instruction(int support0x85Instruction) {
        this.support0x85Instruction = support0x85Instruction;
    }

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void clear() {
        type = null;
        offset = 0;
        blockSize = 0;
        support0x85Instruction = 0;
        appID = 0;
    }
}
