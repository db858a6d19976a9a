/*
 * Downloads a firmware file, then runs a device firmware upgrade as a state machine that ticks
 * once a second on the main looper, showing progress in a dialog that cannot be cancelled. Before
 * show() is called, the caller supplies the update data, the SDK helper and the device MAC through
 * the setters. show() starts the download and posts the first tick. Later ticks move the state
 * from download to upgrade, process, complete and stop, and only stop ends the polling. Progress
 * arrives through setProcess and failures through setErrorCode, and each tick reads both.
 */
package com.alvator.alvator.dialog;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;

public class OTAUpdateDialog extends DialogFragment {

    /**
     * Used as the fragment tag passed to show() and as the log tag inside the tick handler.
     */
    private static String LOG_TAG = "UpgradeDialog";

    private TextView otaTitleView;
    private ProgressBar otaProgressBar;
    private TextView otaButtonTextView;
    private LinearLayout linearButton;

    private String deviceMac;

    private static final String TAG = "OTAUpdateDialog";

    OTASDKUtils otasdkUtils;

    private Dialog dialog;

    /**
     * Last reported upgrade percentage. Each tick truncates it to an int, and an exact 100 moves
     * the state to complete.
     */
    private float process;
    private Handler otaHandler;

    private Handler mHandler;

    private Downloader downloaderTmp;

    private final int handlerPeriod = 100;

    private static final int STATE_DOWNLOAD = 0;        //下载状态
    private static final int STATE_UPGRADE = 1;         //开始升级
    private static final int STATE_PROCESS = 2;         //升级状态
    private static final int STATE_COMPLETE = 3;        //完成升级
    private static final int STATE_STOP = 4;            //完成状态
    private static final int STATE_ERROR = 5;            //错误状态

    /**
     * Current state, read and advanced only by the tick handler and the right button.
     */
    private int upgradeState;
    /**
     * Ticks left before the current wait counts as failed. With 10 at the start of a download,
     * error is reached on the 11th tick that still finds no download, because the check is below
     * zero.
     */
    private int timeout = 0;

    /**
     * Read and cleared at the end of each tick, so each code is acted on once.
     */
    private int errorCode;

    private DeviceUpdateDataAnalysis deviceForUpdate;

    private final int downloadTimeoutRate = 10;
    /**
     * Reused buffer for the progress title, cleared before each rebuild.
     */
    private StringBuilder stringTitle = new StringBuilder();

    /**
     * setDeviceForUpdate must be called first, because its url is read here.
     */
    public void show(FragmentManager fragmentManager) {
        timeout = downloadTimeoutRate;
        upgradeState = STATE_DOWNLOAD;
        show(fragmentManager, LOG_TAG);
        // The download is started before polling begins. The download state only polls
        // isDownloadBool on the same singleton.
        Downloader.getInstance().download(deviceForUpdate.url);
        // State machine polled once a second on the main thread until STATE_STOP
        final Message message = (otaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // The percentage is captured once per tick. For example, 99.7 becomes 99, so
                    // completion waits for a report that truncates to 100.
                    int value = (int) process;
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    switch (upgradeState) {
                        case STATE_DOWNLOAD:
                            // Stored for the upgrade state and the right button, which both build
                            // the firmware path from its store path.
                            downloaderTmp = Downloader.getInstance();
                            if (downloaderTmp.isDownloadBool()) {
                                timeout = 5;
                                LogUtil.d("下载成功", "下载");
                                upgradeState = STATE_UPGRADE;
                            } else {
                                timeout--;
                                if (timeout < 0)
                                    upgradeState = STATE_ERROR;
                            }
                            break;
                        case STATE_UPGRADE:
                            // The firmware is read from a fixed file name inside the downloader's
                            // store directory.
                            otasdkUtils.updateFirmware(deviceMac, downloaderTmp.getStorePath() + "/Firmware.hex16");
                            upgradeState = STATE_PROCESS;
                            otaProgressBar.setProgress(0);
                            // Allows 50 ticks, about 50 seconds. setProcess resets this to 50, so
                            // the count only runs between progress reports.
                            timeout = 50;
                            break;
                        case STATE_PROCESS:
                            // The tick that sees 100 still draws the bar below, and the next tick
                            // shows success.
                            if (100 == value) {
                                upgradeState = STATE_COMPLETE;
                            }
                            // The UI update is posted to the title view's queue so it runs on that
                            // view's thread, using the value captured for this tick.
                            mHandler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Runnable updateRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            //可通过下面方法设置进度数据
                                            stringTitle.setLength(0);
                                            stringTitle.append(otaTitleView.getResources().getString(R.string.upgrading)).append(value);
                                            otaTitleView.setText(stringTitle);
                                            otaProgressBar.setProgress(value);
                                        }
                                    };
                                    otaTitleView.post(updateRunnable);
                                }
                            }).start();
                            timeout--;
                            LogUtil.e("timeout", "" + timeout);
                            if (timeout < 0)
                                upgradeState = STATE_ERROR;
                            break;
                        // Success shows the confirm button and then stops polling after this tick.
                        case STATE_COMPLETE:
                            otaTitleView.setText(getResources().getString(R.string.update_successed));
                            otaButtonTextView.setVisibility(View.VISIBLE);
                            upgradeState = STATE_STOP;
                            break;
                        // The error state does not change state, so it redraws the failure text on
                        // every later tick.
                        case STATE_ERROR:
                            otaTitleView.post(() -> otaTitleView.setText(getResources().getString(R.string.download_failed)));
                            otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.VISIBLE));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                // The next tick is queued before the error code is checked. The state change below
                // therefore takes effect on that next tick.
                if (STATE_STOP != upgradeState) {
                    Message message = otaHandler.obtainMessage();
                    otaHandler.sendMessageDelayed(message, 1000);
                }
                if (errorCode == OTASDKUtils.ERROR_FILE || errorCode == 1004 || errorCode == OTASDKUtils.ERROR_RESPONSE) {
                    upgradeState = STATE_ERROR;
                } else if (errorCode == OTASDKUtils.ERROR_DISCONNECTED || errorCode == OTASDKUtils.ERROR_CONNECT) {
                    upgradeState = STATE_UPGRADE;
                    otaTitleView.setText(getResources().getString(R.string.reconnecting));
                }
                errorCode = 0;

            }
        }).obtainMessage();
        // The first tick runs as soon as the main looper reaches it, with no delay.
        otaHandler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.update_ota_dialog, null);
        builder.setView(layout);

        otaTitleView = layout.findViewById(R.id.ota_title);
        otaTitleView.setText(getResources().getString(R.string.downloading));

        otaProgressBar = layout.findViewById(R.id.ota_progress_bar);
        otaProgressBar.setProgress(0);

        otaButtonTextView = layout.findViewById(R.id.ota_button_text_view);
        otaButtonTextView.setText(getResources().getString(R.string.confirm));
        otaButtonTextView.setVisibility(View.GONE);
        // Clearing the field makes onPause, onResume and onDestroy skip the dismissed dialog.
        otaButtonTextView.setOnClickListener(v -> {
            dialog.dismiss();
            dialog = null;
        });

        linearButton = layout.findViewById(R.id.linear_button);
        linearButton.setVisibility(View.GONE);
        TextView leftTextView = layout.findViewById(R.id.ota_left_text_view);
        leftTextView.setOnClickListener(v -> {
            dialog.dismiss();
            dialog = null;
        });

        TextView rightTextView = layout.findViewById(R.id.ota_right_text_view);
        // Restarts the firmware upgrade and goes straight to the process state. downloaderTmp must
        // already have been set by a download tick.
        rightTextView.setOnClickListener(v -> {
            otasdkUtils.updateFirmware(deviceMac, downloaderTmp.getStorePath() + "/Firmware.hex16");
            upgradeState = STATE_PROCESS;
            otaProgressBar.setProgress(0);
        });

        //获取dialog
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The back key is consumed so the dialog cannot be left mid-upgrade. Other keys are passed
        // through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden on pause and shown again on resume while it has not been dismissed.
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Removes the pending tick and any posted callbacks so polling stops with the fragment.
        if (otaHandler != null) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        this.deviceForUpdate = deviceForUpdate;
    }

    public void setOtaSdkUtils(OTASDKUtils otaSdkUtils) {
        this.otasdkUtils = otaSdkUtils;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Each progress report also resets the stall counter to 50 ticks.
     */
    public void setProcess(float process) {
        this.process = process;
        this.timeout = 50;
    }

    /**
     * Acted on at the end of the next tick, then reset to 0.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
