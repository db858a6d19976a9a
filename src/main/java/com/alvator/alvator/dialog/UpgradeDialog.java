/*
 * Shows a modal progress dialog that cannot be closed with the back key while firmware is
 * downloaded and then written to a device. show starts the download and runs a main-thread Handler
 * loop. The loop re-posts itself every handlerPeriod * downloadTimeoutRate ms and steps
 * upgradeState from waiting for the download, to one firmware update call, to showing progress.
 * Progress and error codes come in through setProcess and setErrorCode, and the loop reads them on
 * its next tick. setDeviceForUpdate must be called before show, which reads deviceForUpdate.url;
 * the loop passes otasdkUtils and deviceMac to the firmware update.
 */
package com.alvator.alvator.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;

public class UpgradeDialog extends DialogFragment {

    private static String LOG_TAG = "UpgradeDialog";

    private Dialog dialog;
    private View dialogView;
    private TextView textView;
    private DeviceUpdateDataAnalysis deviceForUpdate;
    private Handler handler;
    /**
     * Counts loop ticks, not seconds; it is set to DEFAULT_TIMEOUT on show and again when the
     * download finishes.
     */
    private int timeout = 0;
    private static final int DEFAULT_TIMEOUT = 10;
    OTASDKUtils otasdkUtils;
    private Downloader downloaderTmp;
    private int errorCode;
    /**
     * STATE_TIMEOUT, STATE_ERROR, STATE_DOWNLOAD_TIMEOUT and STATE_INVALID_FIRMWARE are terminal:
     * once the loop sees one of them it stops re-posting and dismisses the dialog.
     */
    private int upgradeState;
    private static final int STATE_DOWNLOAD = 0;
    private static final int STATE_UPGRADE = 1;
    private static final int STATE_COMPLETED = 2;
    private static final int STATE_TIMEOUT = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_INVALID_FIRMWARE = 5;
    private static final int STATE_DOWNLOAD_TIMEOUT = 6;
    /**
     * Percentage set from outside through setProcess; the loop compares it exactly against 100.
     */
    private float process;
    private String deviceMac;
    private int downloadTimeoutRate = 10;
    public int getHandlerPeriod() {
        return handlerPeriod;
    }

    public void setHandlerPeriod(int handlerPeriod) {
        this.handlerPeriod = handlerPeriod;
    }

    /**
     * Multiplied by downloadTimeoutRate to give the tick interval, so the defaults give 100 * 10 =
     * 1000 ms between ticks.
     */
    private int handlerPeriod = 100;
    public void setDownloadTimeoutRate(int downloadTimeoutRate) {
        this.downloadTimeoutRate = downloadTimeoutRate;
    }
    public void show(FragmentManager manager) {
        timeout = DEFAULT_TIMEOUT;
        upgradeState = STATE_DOWNLOAD;
        show(manager, LOG_TAG);
        // The download is started before the loop, and STATE_DOWNLOAD only polls the same
        // Downloader singleton for completion.
        Downloader.getInstance().download(deviceForUpdate.url);
        Message msg = (handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    switch (upgradeState) {
                        case STATE_DOWNLOAD:
                            // Kept in a field because STATE_UPGRADE later reads getStorePath from
                            // it.
                            downloaderTmp = Downloader.getInstance();
                            if(downloaderTmp.isDownloadBool())
                            {
                                timeout = DEFAULT_TIMEOUT;
                                LogUtil.d("下载成功","下载");
                                upgradeState =  STATE_UPGRADE;
                            }
                            else
                            {
                                // Example with the default 10: ticks 1 to 10 bring timeout down to
                                // 0, and the 11th unfinished tick makes it -1, which ends the loop
                                // as STATE_DOWNLOAD_TIMEOUT after about 11 s at 1000 ms per tick.
                                timeout--;
                                if (timeout < 0) {
                                    upgradeState = STATE_DOWNLOAD_TIMEOUT;
                                    break;
                                }
                            }
                            break;
                        case STATE_UPGRADE:
                            // Runs once, because the state moves to STATE_COMPLETED on the next
                            // line. An exception here, for example from an unset otasdkUtils, is
                            // caught below and ends the loop as STATE_ERROR.
                            otasdkUtils.updateFirmware(deviceMac, downloaderTmp.getStorePath()+ "/Firmware.hex16" );
                            upgradeState = STATE_COMPLETED;
                            // falls through to show the progress
                        case STATE_COMPLETED:
                            textView.setText("更新中：" + process);
                            // This is an exact float comparison, so only a value of exactly 100
                            // matches; STATE_ERROR is terminal, so reaching it ends the loop and
                            // dismisses the dialog.
                            if(process == 100) {
                                upgradeState = STATE_ERROR;
                            }
                            break;
                        case STATE_TIMEOUT:
                            dialog.dismiss();
                            dialog = null;
                            upgradeState = STATE_ERROR;
                            LogUtil.d(LOG_TAG, "STATE_TIMEOUT");
                            break;
                        case STATE_INVALID_FIRMWARE:
                            upgradeState = STATE_ERROR;
                            LogUtil.d(LOG_TAG, "STATE_INVALID_FIRMWARE");
                            break;

                        default:
                            LogUtil.d(LOG_TAG, "default: " + upgradeState);
                            upgradeState = STATE_ERROR;
                            break;
                    }

                } catch (Exception e) {
                    // Any exception in a tick makes the state terminal, so no further tick is
                    // scheduled.
                    e.printStackTrace();
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                // A non-terminal state schedules the next tick; a terminal one closes the dialog
                // instead.
                if(STATE_TIMEOUT != upgradeState &&STATE_ERROR != upgradeState&&STATE_DOWNLOAD_TIMEOUT != upgradeState&&STATE_INVALID_FIRMWARE != upgradeState)
                {
                    Message newMsg = handler.obtainMessage();
                    handler.sendMessageDelayed(newMsg, handlerPeriod * downloadTimeoutRate);
                }
                else
                {
                    dialog.dismiss();
                }
                // This check runs after the scheduling decision above. Returning to STATE_UPGRADE
                // therefore causes a new updateFirmware call only if a next tick was already
                // queued; the error code is cleared so one failure triggers one retry.
                if((errorCode == OTASDKUtils.ERROR_DISCONNECTED) || (errorCode == OTASDKUtils.ERROR_CONNECT) || (errorCode == OTASDKUtils.ERROR_RESPONSE))
                {

                    errorCode = 0;
                    upgradeState = STATE_UPGRADE;
                    textView.setText("重新连接中");
                }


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
        textView.setText(getResources().getString(R.string.downloading) );
        dialog = builder.create();
        // Together with the key listener below, this keeps the dialog open until the loop
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Consuming the back key means the user cannot close the dialog with it.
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
    public void onDestroy() {
        LogUtil.d("调用了","Upgrade");
        super.onDestroy();

        if (handler != null) {
            // Dropping the queued tick ends the loop; otherwise it would keep running and touch
            // the dialog after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(null != dialog) {
            dialog.dismiss();
        }
    }

    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        this.deviceForUpdate = deviceForUpdate;
    }

    public void setOtasdkUtils(OTASDKUtils otasdkUtils) {
        this.otasdkUtils = otasdkUtils;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Clearing showsDialog makes the superclass skip its own dialog setup. This method then
        // does that setup itself: it attaches the view, sets the owner activity and restores the
        // saved dialog state, and it turns showsDialog back on afterwards.
        if (getShowsDialog()) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            getDialog().setContentView(view);
        }
        final Activity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }
        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState.getBundle(SAVED_DIALOG_STATE_TAG);
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    /**
     * The same key DialogFragment uses to save the dialog's state, so the state saved by the
     * superclass is read back in onActivityCreated.
     */
    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";
}
