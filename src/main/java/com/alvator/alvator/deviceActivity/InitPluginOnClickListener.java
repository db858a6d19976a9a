/*
 * Handles clicks for a battery-setup bottom sheet by passing its input views, the dialog and a
 * SharedPreferences instance to the activity's saveInitPlugin. The listener does no processing of
 * its own: it keeps the references given at construction and forwards them, along with the clicked
 * view, on every click.
 */
package com.alvator.alvator.deviceActivity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class InitPluginOnClickListener implements View.OnClickListener {
    public final AlvaTorActivity activity;
    public final EditText chargeRateET;
    public final EditText dischargeRateET;
    public final EditText capacityET;
    public final EditText manufacturerET;
    public final EditText passwordET;
    public final BottomSheetDialog dialog;
    public final TextView chemistryTV;
    public final TextView cellsTV;
    public final SharedPreferences preferences;

    /**
     * Only references to the views are stored, not their contents, so saveInitPlugin works on
     * whatever the fields hold at click time rather than at construction.
     */
    public InitPluginOnClickListener(
            AlvaTorActivity activity,
            EditText chargeRateET,
            EditText dischargeRateET,
            EditText capacityET,
            EditText manufacturerET,
            EditText passwordET,
            TextView chemistryTV,
            TextView cellsTV,
            BottomSheetDialog dialog,
            SharedPreferences preferences
    ) {
        this.activity = activity;
        this.chargeRateET = chargeRateET;
        this.dischargeRateET = dischargeRateET;
        this.capacityET = capacityET;
        this.manufacturerET = manufacturerET;
        this.passwordET = passwordET;
        this.chemistryTV = chemistryTV;
        this.cellsTV = cellsTV;
        this.dialog = dialog;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        // Arguments follow the constructor's parameter order, with dialog after chemistryTV and
        // cellsTV, not the field declaration order, so reordering either side must keep them
        // matched.
        this.activity.saveInitPlugin(
                this.chargeRateET,
                this.dischargeRateET,
                this.capacityET,
                this.manufacturerET,
                this.passwordET,
                this.chemistryTV,
                this.cellsTV,
                this.dialog,
                this.preferences,
                view
        );
    }
}
