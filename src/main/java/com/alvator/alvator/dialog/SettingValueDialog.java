/*
 * Shows a bottom sheet right away with a title, a unit label, a wheel picker and a confirm button.
 * The three constructors differ only in how they build the wheel items: from a list, from a string
 * array, or from a numeric range formatted to a fixed number of decimals. The caller's confirm
 * listener can read the selection through getWheelPicker and close the sheet with dismiss().
 */
package com.alvator.alvator.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingValueDialog {
    private final WheelPicker wheelPicker;
    /**
     * Set to null by dismiss(), after which this object no longer holds a dialog.
     */
    public BottomSheetDialog dialog;

    public SettingValueDialog(Context context, String dialogTitle, List valueList, int index, String units, View.OnClickListener
            confirmListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView unitTextView = view.findViewById(R.id.unit);
        unitTextView.setText(units);
        titleTextView.setText(dialogTitle);
        wheelPicker = view.findViewById(R.id.value);
        wheelPicker.setData(valueList);
        // An index past the end selects the first item. A negative index is passed through
        // unchanged.
        wheelPicker.setSelectedItemPosition(index >= valueList.size() ? 0 : index);

        FloatingActionButton btn = view.findViewById(R.id.confirm_button);
        btn.setOnClickListener(confirmListener);

        // 设置bottomSheet布局
        dialog.setContentView(view);
        try {
            // After setContentView, the view's parent is the sheet container. Making it
            // transparent lets the layout's own background show, and any failure here is only
            // printed.
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public SettingValueDialog(Context context, String dialogTitle, String[] valueList, int index, String units, View.OnClickListener confirmListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView unitTextView = view.findViewById(R.id.unit);
        unitTextView.setText(units);
        titleTextView.setText(dialogTitle);
        wheelPicker = view.findViewById(R.id.value);
        wheelPicker.setData(Arrays.asList(valueList));
        // Unlike the list constructor, the index is passed through with no range check.
        wheelPicker.setSelectedItemPosition(index);

        FloatingActionButton btn = view.findViewById(R.id.confirm_button);
        btn.setOnClickListener(confirmListener);

        // 设置bottomSheet布局
        dialog.setContentView(view);
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public SettingValueDialog(Context context, String dialogTitle, Double start, Double end, Double step, int decimals, int index, String units,
                              View.OnClickListener confirmListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_value_dialog, null, false);
        dialog = new BottomSheetDialog(context);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView unitTextView = view.findViewById(R.id.unit);
        unitTextView.setText(units);
        titleTextView.setText(dialogTitle);
        wheelPicker = view.findViewById(R.id.value);
        List<String> valueList = new ArrayList<>();
        // The pattern grows with the number of decimals. For example, 2 gives "##0.00" and 0 gives
        // "##0".
        StringBuilder pattern = new StringBuilder("##0");
        if (decimals > 0) {
            pattern.append(".");
        }
        for (int i = 0; i < decimals; i++) {
            pattern.append("0");
        }

        DecimalFormat format = new DecimalFormat(pattern.toString());

        // Adding half a step to the bound keeps the end value despite floating-point drift. From
        // 0.1 to 0.3 in steps of 0.1, the sum reaches 0.30000000000000004, which is still no more
        // than 0.35, so "0.3" is added. The step must be positive for the loop to end.
        for (double i = start; i <= end + step / 2; i += step) {
            valueList.add(format.format(i));
        }
        wheelPicker.setData(valueList);
        // An index past the end selects the second-to-last item. For example, with 5 items an
        // index of 9 selects position 3.
        wheelPicker.setSelectedItemPosition(index >= valueList.size() ? valueList.size() - 2 : index);

        FloatingActionButton btn = view.findViewById(R.id.confirm_button);
        btn.setOnClickListener(confirmListener);

        // 设置bottomSheet布局
        dialog.setContentView(view);
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets the confirm listener read the selected item.
     */
    public WheelPicker getWheelPicker() {
        return wheelPicker;
    }

    /**
     * Because the field is set to null here, a second call throws a NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog = null;
    }
}
