package com.alvator.alvator.item;

/**
 * One row of the list SettingValueListViewAdapter fills: logo, title and the value set.
 */
public class SettingValueListViewItem {
    private final int logoId;
    private final String title;
    private final String settingValue;

    public SettingValueListViewItem(int logoId, String title, String settingValue) {
        this.logoId = logoId;
        this.title = title;
        this.settingValue = settingValue;
    }

    public int getLogoId() {
        return logoId;
    }

    public String getTitle() {
        return title;
    }

    public String getSettingValue() {
        return settingValue;
    }
}
