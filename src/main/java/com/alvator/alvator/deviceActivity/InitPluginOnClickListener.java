package com.alvator.alvator.deviceActivity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Keeps the views, dialog and preferences given at construction. Each click forwards them to the
 * activity, which reads their state at click time rather than when the listener was built.
 */
public final class InitPluginOnClickListener implements View.OnClickListener {
    public final AlvaTorActivity activity;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final BottomSheetDialog dialog;
    public final TextView textView1;
    public final TextView textView2;
    public final SharedPreferences preferences;

    public InitPluginOnClickListener(
            AlvaTorActivity activity,
            EditText editText1,
            EditText editText2,
            EditText editText3,
            EditText editText4,
            EditText editText5,
            TextView textView1,
            TextView textView2,
            BottomSheetDialog dialog,
            SharedPreferences preferences
    ) {
        this.activity = activity;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.dialog = dialog;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        // Arguments go in constructor order (five edit texts, two labels, dialog, preferences),
        // followed by the clicked view. Keep this order in step with the activity method's
        // signature.
        this.activity.saveInitPlugin(
                this.editText1,
                this.editText2,
                this.editText3,
                this.editText4,
                this.editText5,
                this.textView1,
                this.textView2,
                this.dialog,
                this.preferences,
                view
        );
    }
}
