/*
 * LitePal record pairing a filter name with a boxed Boolean state, which is null on a new instance
 * until setState runs, so unboxing it before then throws.
 */
package com.alvator.alvator.database;

import org.litepal.crud.LitePalSupport;

public class ScanFilterData extends LitePalSupport {
    private String filterName;
    private Boolean state;

    public Boolean getState() {
        return state;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setState(Boolean state) {
        this.state = state;
    }
}
