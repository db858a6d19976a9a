package com.alvator.alvator.database;

import org.litepal.crud.LitePalSupport;

/**
 * One way to sort the scan list (scan_order, power_descending, power_ascending,
 * signal_strength); state is true for the chosen one.
 */
public class ListSortData extends LitePalSupport {
    private String name;
    private boolean state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
