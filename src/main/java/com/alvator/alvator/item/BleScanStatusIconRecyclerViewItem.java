package com.alvator.alvator.item;

/**
 * One state icon (storage, transport, exception) in a detailed scan row.
 */
public class BleScanStatusIconRecyclerViewItem {
    private final int icon;

    public BleScanStatusIconRecyclerViewItem(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
