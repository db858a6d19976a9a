/*
 * Shows a tip with a title and content in the UniversalDialog style. Both texts are copied from a
 * TipsBuilder when the dialog is built and put into the views in onCreate. The window is sized to
 * its content and closes when touched outside.
 */
package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.R;

public class TipsDialog extends Dialog {
    private final String tipsTitleText;
    private final String tipsContentText;

    public TipsDialog(Context context, TipsBuilder builder) {
        super(context, R.style.UniversalDialog);
        tipsTitleText = builder.tipsTitle;
        tipsContentText = builder.tipsContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog);
        init();
        // Runs after setContentView so that the window wraps the inflated layout.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        TextView titleTextView = findViewById(R.id.confirm_title);
        titleTextView.setText(tipsTitleText);

        TextView contentTextView = findViewById(R.id.tips_content);
        contentTextView.setText(tipsContentText);
    }
}
