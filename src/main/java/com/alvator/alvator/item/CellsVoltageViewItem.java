package com.alvator.alvator.item;

/**
 * One cell tile on the device screen: its number, its voltage text and the drawable that marks it
 * as the highest, lowest or a middle cell.
 */
public class CellsVoltageViewItem {
    private final String sort;
    private final String value;
    private final int background;

    public CellsVoltageViewItem(String sort, String value, int background) {
        this.sort = sort;
        this.value = value;
        this.background = background;
    }

    public String getSort() {
        return sort;
    }

    public String getValue() {
        return value;
    }

    public int getBackground() {
        return background;
    }
}
