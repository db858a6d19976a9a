/*
 * Shows each calibration setting as a title, an editable value and a unit, and writes every edit
 * straight back into the matching CalibrationListViewItem, storing -1.0 when the text is not a
 * number.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.CalibrationListViewItem;

import java.util.List;

public class CalibrationListViewAdapter extends ArrayAdapter {
    private final String LOG_TAG = "CalibrationListViewAdapter";
    /**
     * The row layout; it is passed to the superclass as its text view resource as well.
     */
    private final int resourceId;


    public CalibrationListViewAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CalibrationListViewItem calibrationListViewItem = (CalibrationListViewItem) getItem(position);
        View view;
        // A new row is inflated on every call with no parent, so a recycled row's text watcher
        // never reaches another position.
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        TextView title = view.findViewById(R.id.title);
        EditText value = view.findViewById(R.id.value);
        TextView unit = view.findViewById(R.id.unit);
        title.setText(calibrationListViewItem.getTitle());
        // getSettingValue must not be null. The text is set before the watcher is attached, so
        // this initial fill does not write back into the item.
        value.setText(calibrationListViewItem.getSettingValue().toString());
        unit.setText(calibrationListViewItem.getUnit());


        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The item is looked up again by the captured position at the time of each edit.
                CalibrationListViewItem calibrationListViewItem = (CalibrationListViewItem) getItem(position);
                String str = s.toString();
                // Blank text and any text Double.parseDouble rejects, such as "1.2.3", store -1.0
                // as the marker that there is no usable value.
                if (str.trim().isEmpty()) {
                    calibrationListViewItem.setSettingValue(-1.0);
                } else {
                    try {
                        calibrationListViewItem.setSettingValue(Double.parseDouble(str.trim()));
                    } catch (Exception e) {
                        calibrationListViewItem.setSettingValue(-1.0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
