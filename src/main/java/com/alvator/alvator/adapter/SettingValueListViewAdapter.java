/*
 * Shows SettingValueListViewItem entries as rows with a logo, a title and a setting value, using
 * the layout resource passed to the constructor.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvator.alvator.R;
import com.alvator.alvator.item.SettingValueListViewItem;

import java.util.List;

public class SettingValueListViewAdapter extends ArrayAdapter {
    private final int resourceId;
    private int batteryTypeIndex;

    public SettingValueListViewAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        // Delegates with batteryTypeIndex 0.
        this(context, resource, objects, 0);
    }

    public SettingValueListViewAdapter(@NonNull Context context, int resource, @NonNull List objects, int batteryTypeIndex) {
        super(context, resource, objects);
        resourceId = resource;
        this.batteryTypeIndex = batteryTypeIndex;
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Every item must be a SettingValueListViewItem, or this cast throws ClassCastException.
        SettingValueListViewItem settingValueListViewItem = (SettingValueListViewItem) getItem(position);
        // A fresh view is inflated on every call and convertView is not used; with a null root,
        // the layout parameters declared on the layout's root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        ImageView logo = view.findViewById(R.id.logo);
        TextView title = view.findViewById(R.id.text);
        TextView settingValue = view.findViewById(R.id.setting_value);
        logo.setImageResource(settingValueListViewItem.getLogoId());
        title.setText(settingValueListViewItem.getTitle());
        settingValue.setText(settingValueListViewItem.getSettingValue());

        return view;
    }
}
