/*
 * Shows a message with a left and a right button, taking the texts from a UniversalBuilder. Either
 * button closes the dialog first and then tells the optional listener which side was pressed. The
 * window wraps its content and can be closed by touching outside, which calls neither callback.
 */
package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.R;

public class UniversalDialog extends Dialog {

    /**
     * If this is null, either button only dismisses the dialog.
     */
    private OnConfirmSelectListener onConfirmSelectListener = null;

    private final String leftTextViewText;
    private final String rightTextViewText;
    private final String universalContentText;

    public UniversalDialog(Context context, UniversalBuilder builder) {
        super(context, R.style.UniversalDialog);
        universalContentText = builder.universalContent;
        leftTextViewText = builder.leftTextView;
        rightTextViewText = builder.rightTextView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.universal_dialog);

        init();
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        TextView contentTextView = findViewById(R.id.universal_content);
        contentTextView.setText(universalContentText);

        TextView leftTextView = findViewById(R.id.left_text_view);
        leftTextView.setText(leftTextViewText);

        TextView rightTextView = findViewById(R.id.right_text_view);
        rightTextView.setText(rightTextViewText);

        // The dialog is dismissed before the callback runs, so the listener acts on a closed
        // dialog.
        leftTextView.setOnClickListener(view -> {
            dismiss();
            if (onConfirmSelectListener != null) {
                onConfirmSelectListener.onLeftClick();
            }
        });

        rightTextView.setOnClickListener(view -> {
            dismiss();
            if (onConfirmSelectListener != null) {
                onConfirmSelectListener.onRightClick();
            }
        });
    }

    /**
     * This can be set before or after show(), because the click handlers read the field at click
     * time.
     */
    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        this.onConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * Receives which button closed the dialog.
     */
    public interface OnConfirmSelectListener {
        void onLeftClick();
        void onRightClick();
    }
}
