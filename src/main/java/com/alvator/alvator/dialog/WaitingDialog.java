/*
 * Shows a modal dialog while parameters are sent, checking a caller-supplied end condition once
 * per second on the main thread. show stores a timeout and three callbacks, shows the fragment and
 * starts a Handler loop. Each tick first asks waitingEnd; on true it runs the callbacks and
 * dismisses the dialog. Otherwise the tick fails once the countdown has run out, or it updates the
 * text and re-posts itself after 1000 ms. A negative timeout waits with no countdown, and
 * onDestroy removes pending ticks.
 */
package com.alvator.alvator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alvator.alvator.R;

public class WaitingDialog extends DialogFragment {

    private static String LOG_TAG = "WaitingDialog";

    private Dialog dialog;
    private View dialogView;
    private TextView textView;
    /**
     * Counted in one-second ticks; show keeps this value when it is passed 0.
     */
    private int timeout = 20;
    /**
     * Set to true only, never back to false, so a later show on the same instance with a positive
     * timeout still waits without a countdown.
     */
    private boolean untilOk;
    /**
     * Reset by show and otherwise only touched through the accessors; the loop does not read them.
     */
    private boolean endFlag;
    private boolean okFlag;
    private Handler handler;

    private WaitingEndInterface waitingEndInterface = null;
    private WaitingOkInterface waitingOkInterface = null;
    private WaitingErrInterface waitingErrInterface = null;

    public interface WaitingEndInterface {
        boolean waitingEnd();
    }

    public interface WaitingOkInterface {
        void doOk();
    }

    public interface WaitingErrInterface {
        void doErr();
    }

    /**
     * A positive timeout sets the countdown, a negative one switches to waiting until waitingEnd
     * returns true, and 0 keeps the current timeout.
     */
    public void show(FragmentManager manager, int timeout, WaitingEndInterface waitingEndInterface, WaitingOkInterface waitingOkInterface, WaitingErrInterface waitingErrInterface) {
        if(timeout>0){
            this.timeout = timeout;
        }else if(timeout<0){
            this.untilOk = true;
        }
        this.endFlag = false;
        this.okFlag = false;
        this.waitingEndInterface = waitingEndInterface;
        this.waitingOkInterface = waitingOkInterface;
        this.waitingErrInterface = waitingErrInterface;
        this.show(manager, LOG_TAG);

        Message msg = (handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The end condition is checked before the timeout, so a success found on the last
                // tick still counts as success rather than failure.
                if (WaitingDialog.this.waitingEndInterface != null && WaitingDialog.this.waitingEndInterface.waitingEnd()) {
                    if (WaitingDialog.this.waitingOkInterface != null) {
                        WaitingDialog.this.waitingOkInterface.doOk();
                    }
                    if (WaitingDialog.this.waitingErrInterface != null) {
                        WaitingDialog.this.waitingErrInterface.doErr();
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                    // Returning without re-posting ends the loop.
                    return;
                }
                // Example with timeout 3: ticks one to three show (3), (2) and (1) and count down
                // to 0, and the fourth tick, about 3 s after the first, takes this failure branch.
                if (WaitingDialog.this.timeout <= 0) {
                    WaitingDialog.this.timeout = 0;
                    if (WaitingDialog.this.waitingErrInterface != null) {
                        WaitingDialog.this.waitingErrInterface.doErr();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = null;
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.failed_to_send), Toast.LENGTH_LONG).show();
                    return;
                }
                if(!untilOk){
                    textView.setText(getResources().getString(R.string.sending_parameters) + "(" + WaitingDialog.this.timeout + ")...");
                    // With untilOk set, timeout is never decremented, so the loop runs until
                    // waitingEnd returns true.
                    WaitingDialog.this.timeout--;
                }else{
                    textView.setText(getResources().getString(R.string.sending_parameters) + "...");
                }
                Message newMsg = handler.obtainMessage();
                handler.sendMessageDelayed(newMsg, 1000);
            }
        }).obtainMessage();

        handler.sendMessage(msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.ble_bind_waiting_dialog, null);
        builder.setView(dialogView);
        textView = dialogView.findViewById(R.id.text_view);
        textView.setText(getResources().getString(R.string.sending_parameters) + "(" + timeout + ")...");
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog's window while the fragment is paused; onResume shows it again.
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dialog is set to null once the loop finishes, so a later resume does not bring back a
        // dismissed dialog.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removing the queued tick stops the loop, so no callback or Toast runs after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (textView != null) {
            textView = null;
        }

    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public boolean isOkFlag() {
        return okFlag;
    }

    public void setOkFlag(boolean okFlag) {
        this.okFlag = okFlag;
    }
}
