/*
 * Wraps a Material bottom sheet dialog whose dismiss listener dismisses it again; dismiss() closes
 * it and clears the field, so the field is null afterwards.
 */
package com.alvator.alvator.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class InitDialog {
    public BottomSheetDialog dialog;

    public InitDialog(Context context){
        dialog = new BottomSheetDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
        // After this, the public dialog field is null, so a second dismiss() or any use of the
        // field throws.
        dialog = null;
    }
}
