package com.alvator.alvator.item;

/**
 * One row of the list SettingValueListViewAdapter fills: logo, title and the value set.
 */
public class SettingValueListViewItem {
    private final int logId;
    private final String title;
    private final String settingValue;

    public SettingValueListViewItem(int logId, String title, String settingValue) {
        this.logId = logId;
        this.title = title;
        this.settingValue = settingValue;
    }

    public int getLogId() {
        return logId;
    }

    public String getTitle() {
        return title;
    }

    public String getSettingValue() {
        return settingValue;
    }
}
