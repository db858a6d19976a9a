package com.alvator.alvator.item;

import com.alvator.alvator.adapter.CalibrationListViewAdapter;

/**
 * One row of the plugin pack's cell calibration list: a title, the measured voltage the user
 * edits (in V) and its unit. The adapter is the list the row belongs to.
 */
public class CalibrationListViewItem {
    private final String title;
    private Double settingValue;
    private final String unit;
    private final CalibrationListViewAdapter adapter;

    public CalibrationListViewItem(String title, double settingValue, String unit, CalibrationListViewAdapter adapter) {
        this.title = title;
        this.settingValue = settingValue;
        this.unit = unit;
        this.adapter = adapter;
    }

    public String getTitle() {
        return title;
    }

    public Double getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(double settingValue) {
        this.settingValue = settingValue;
    }

    public String getUnit() {
        return unit;
    }
}
