/*
 * Drives an over-the-air firmware upgrade inside a dialog. show() starts a download of
 * deviceForUpdate.url and runs a main-looper Handler once per second as a state machine: WAIT
 * until setCurrentBoolean(true), DOWNLOAD until the Downloader reports done and Firmware.zip is
 * unzipped, UPGRADE to start CH573OTAManager on a worker thread with Firmware.hex, and PROCESS
 * while progress callbacks arrive. COMPLETE and ERROR adjust the buttons, then enter STOP, which
 * ends the ticking. setDeviceForUpdate, setDeviceMac and setCurrentImageInfo supply the inputs and
 * must be called before show. The retry button re-enters UPGRADE, and onDestroy removes pending
 * ticks.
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
import com.alvator.alvator.ota573.ch573.ota.CH573OTAManager;
import com.alvator.alvator.ota573.ch573.ota.callback.IProgress;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.ota573.ch573.ota.exception.CH573OTAException;
import com.alvator.alvator.ota573.exception.BLELibException;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ZipUtil;

import java.io.File;
import java.io.IOException;

public class OTA573UpdateDialog extends DialogFragment {

    /**
     * Also used as the fragment tag passed to show.
     */
    private static String LOG_TAG = "UpgradeDialog";

    private static final String TAG = "OTAUpdateDialog";

    private static final int STATE_DOWNLOAD = 0;
    private static final int STATE_UPGRADE = 1;
    private static final int STATE_PROCESS = 2;
    private static final int STATE_COMPLETE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_ERROR = 5;
    private static final int WAIT = 6;

    /**
     * Read on the main-looper handler, and also written by the OTA progress callbacks in onEnd and
     * onError.
     */
    private int upgradeState;
    private String deviceMac;
    /**
     * Last programming progress as a whole percent, 0 to 100, written by the callback and copied
     * to the progress bar each tick.
     */
    private int value;
    private TextView otaTitleView;
    private Dialog dialog;
    private ProgressBar otaProgressBar;
    private TextView otaButtonTextView;
    private LinearLayout linearButton;
    private Handler otaHandler;
    /**
     * Number of one-second ticks left before the current waiting state gives up and moves to
     * STATE_ERROR.
     */
    private int timeout = 0;
    private Handler mHandler;
    private final int handlerPeriod = 100;
    private Downloader downloaderTmp;



    /**
     * Assigned when the download reports done; on the next tick STATE_UPGRADE replaces it with 50.
     */
    private final int downloadTimeoutRate = 10;
    private CurrentImageInfo currentImageInfo;

    private DeviceUpdateDataAnalysis deviceForUpdate;

    /**
     * stringTitle is created here because the progress callback reuses one builder for every title
     * update.
     */
    public OTA573UpdateDialog() {
        stringTitle = new StringBuilder();
    }

    /**
     * deviceForUpdate must already be set, or reading its url throws. The views are assigned in
     * onCreateDialog, which the fragment transaction runs later; any exception thrown during a
     * tick is caught and sets STATE_ERROR.
     */
    public void show(FragmentManager manager) {
        timeout = 40;
        upgradeState = WAIT;
        show(manager, LOG_TAG);
        Downloader.getInstance().download(deviceForUpdate.url);
        // Each message runs one step for the current state, then posts the next message 1000 ms
        // later unless the state is STATE_STOP.
        otaHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    LogUtil.d(LOG_TAG, "执行了" + upgradeState);
                    switch (upgradeState) {
                        // The error check runs after the flag check, so it wins in the same tick.
                        // Without the flag, 40 counts down to -1 on the 41st tick and the state
                        // becomes an error.
                        case WAIT:
                            LogUtil.e("timeout", timeout + "");
                            timeout--;
                            if(currentBoolean){
                                upgradeState = STATE_DOWNLOAD;
                            }
                            if (timeout < 0) {
                                upgradeState = STATE_ERROR;//超时
                            }
                            otaTitleView.setText(getResources().getString(R.string.upgrade_state));
                            break;
                        // Polls the downloader each tick and keeps counting down whatever timeout
                        // WAIT left. If the flag arrived with 30 ticks left, the download has 30
                        // more seconds.
                        case STATE_DOWNLOAD:
                            downloaderTmp = Downloader.getInstance();
                            if (downloaderTmp.isDownloadBool()) {
                                timeout = downloadTimeoutRate;
                                LogUtil.d("下载成功", "下载");
                                // The archive is extracted into the same folder, which is where
                                // STATE_UPGRADE later looks for Firmware.hex.
                                File filePath = new File(downloaderTmp.getStorePath() + "/Firmware.zip");
                                if (filePath.exists()) {
                                    new ZipUtil().unZip(filePath, downloaderTmp.getStorePath());
                                    upgradeState = STATE_UPGRADE;
                                } else {
                                    upgradeState = STATE_ERROR;
                                }
                            } else {
                                timeout--;
                                if (timeout < 0) {
                                    upgradeState = STATE_ERROR;
                                }
                            }
                            break;
                        case STATE_UPGRADE:
                            // Moves to STATE_PROCESS before starting the thread, so the next tick
                            // does not start a second upgrade.
                            upgradeState = STATE_PROCESS;
                            otaProgressBar.setProgress(0);
                            otaTitleView.setText(getResources().getString(R.string.upgrading));
                            timeout = 50;
                            // Reading the hex file and starting the OTA run on this worker thread,
                            // and view updates are posted back to the views.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File hexFile = new File(downloaderTmp.getStorePath() + "/Firmware.hex");
                                    int eraseAddr = 0x0000;
                                    try {
                                        // On a parse error the thread shows the confirm button and
                                        // returns. The state stays STATE_PROCESS, so after 51
                                        // silent ticks it becomes STATE_ERROR.
                                        eraseAddr = CH573OTAManager.getInstance().getHexFileEraseAddr(hexFile);
                                    } catch (CH573OTAException e) {
                                        // 在主线程更新界面
                                        otaTitleView.post(() -> {
                                            otaTitleView.setText(getResources().getString(R.string.firmware_resolution_error));
                                            otaButtonTextView.setVisibility(View.VISIBLE);
                                        });
                                        return;
                                    }
                                    try {
                                        CH573OTAManager.getInstance().start(eraseAddr, hexFile, currentImageInfo, new IProgress() {
                                            @Override
                                            public void onEraseStart() {
                                                LogUtil.d("进度", "onEraseStart");
                                            }

                                            @Override
                                            public void onEraseFinish() {
                                                LogUtil.d("进度", "onEraseFinish");
                                            }

                                            @Override
                                            public void onProgramStart() {
                                                LogUtil.d("进度", "onProgramStart");
                                            }

                                            @Override
                                            public void onProgramProgress(int done, int total) {
                                                LogUtil.d("进度", "onProgramProgress");
                                                // Truncates toward zero: 37 of 120 gives 30.8,
                                                // stored as 30. Every progress call resets timeout
                                                // to 50, so PROCESS fails only after 50 seconds with
                                                // no progress.
                                                value = (int) (((float) done / (float) total) * 100);
                                                timeout = 50;
                                                LogUtil.d("进度", "onVerifyProgress" + value);
                                                otaTitleView.post(() -> {
                                                    // The shared builder is cleared first, so the title
                                                    // holds the upgrading text followed by the current
                                                    // number only.
                                                    stringTitle.setLength(0);
                                                    stringTitle.append(getResources().getString(R.string.upgrading)).append(value);
                                                    otaTitleView.setText(stringTitle);
                                                });
                                                otaProgressBar.post(() -> otaProgressBar.setProgress(value));
                                            }

                                            @Override
                                            public void onProgramFinish() {
                                                LogUtil.d("进度", "onProgramFinish");
                                            }

                                            @Override
                                            public void onVerifyStart() {
                                                LogUtil.d("进度", "onVerifyStart");
                                            }

                                            @Override
                                            public void onVerifyFinish() {
                                                LogUtil.d("进度", "onVerifyFinish");
                                            }

                                            @Override
                                            public void onVerifyProgress(int done, int total) {
                                            }

                                            @Override
                                            public void onEnd() {
                                                // Picked up by the handler on its next tick, which
                                                // shows the success text.
                                                upgradeState = STATE_COMPLETE;
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                // The handler's next tick switches to the retry and
                                                // cancel buttons.
                                                upgradeState = STATE_ERROR;
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    } catch (IOException | CH573OTAException e) {
                                        // A failure to start is only printed; the state stays
                                        // STATE_PROCESS until its timeout runs out.
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            break;
                        case STATE_PROCESS:
                            // Copies the worker's latest percent onto the bar once per second, on
                            // top of the posts made directly from the callback.
                            otaProgressBar.setProgress(value);
                            timeout--;
                            LogUtil.e("timeout", timeout + "");
                            if (timeout < 0) {
                                upgradeState = STATE_ERROR;
                            }
                            break;
                        case STATE_COMPLETE:
                            // Shows only the confirm button; STATE_STOP then ends the tick loop.
                            otaTitleView.post(() -> otaTitleView.setText(getResources().getString(R.string.update_successed)));
                            otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.VISIBLE));
                            upgradeState = STATE_STOP;
                            break;
                        case STATE_ERROR:
                            // Hides the confirm button and shows the left and right button row,
                            // then stops ticking.
                            otaButtonTextView.post(() -> otaButtonTextView.setVisibility(View.GONE));
                            linearButton.post(() -> linearButton.setVisibility(View.VISIBLE));
                            upgradeState = STATE_STOP;
                            break;
                        case STATE_STOP:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The state is no longer STATE_STOP, so the loop goes on and the next tick
                    // handles the error.
                    upgradeState = STATE_ERROR;
                    LogUtil.d(LOG_TAG, "Exception");
                }
                // This is the only place that reschedules, so STATE_STOP ends the loop until
                // something sends a new message.
                if (STATE_STOP != upgradeState) {
                    Message message = otaHandler.obtainMessage();
                    otaHandler.sendMessageDelayed(message, 1000);
                }
            }
        };
        Message msg = otaHandler.obtainMessage();
        otaHandler.sendMessage(msg);
    }

    /**
     * Reused for every progress title to build the text without a new string each time.
     */
    private StringBuilder stringTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.update_ota_dialog, null);
        builder.setView(view);
        otaTitleView = view.findViewById(R.id.ota_title);
        otaTitleView.setText(getResources().getString(R.string.downloading));
        otaProgressBar = view.findViewById(R.id.ota_progress_bar);
        otaProgressBar.setProgress(0);
        otaButtonTextView = view.findViewById(R.id.ota_button_text_view);
        otaButtonTextView.setText(getResources().getString(R.string.confirm));
        otaButtonTextView.setVisibility(View.GONE);
        // Cancels the OTA and clears the manager's progress callback before dismissing, so later
        // callbacks no longer reach this dialog.
        otaButtonTextView.setOnClickListener(v -> {
            CH573OTAManager.getInstance().cancel();
            CH573OTAManager.getInstance().progress = null;
            dialog.dismiss();
            dialog = null;

        });
        linearButton = view.findViewById(R.id.linear_button);
        linearButton.setVisibility(View.GONE);
        TextView leftTextView = view.findViewById(R.id.ota_left_text_view);
        leftTextView.setOnClickListener(v -> {
            try {
                // If disconnect throws, the cancel and the callback clearing are skipped, but the
                // dialog is still dismissed.
                CH573OTAManager.getInstance().disconnect(deviceMac, false);
                CH573OTAManager.getInstance().cancel();
                CH573OTAManager.getInstance().progress = null;
            } catch (BLELibException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            dialog = null;

        });
        TextView rightTextView = view.findViewById(R.id.ota_right_text_view);
        rightTextView.setOnClickListener(v -> {
            //重新升级
            upgradeState = STATE_UPGRADE;
            otaProgressBar.setProgress(0);
            otaHandler.sendMessage(otaHandler.obtainMessage());
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so it never reaches the default
                    // dismiss handling.
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            // Hidden on pause and shown again on resume, without dismissing, so the handler and
            // views stay in place.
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
        if (null != otaHandler) {
            // Removing every pending message ends the one-second loop; nulling the handler also
            // stops the retry button from sending further ticks.
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public void setDeviceForUpdate(DeviceUpdateDataAnalysis deviceForUpdate) {
        this.deviceForUpdate = deviceForUpdate;
    }

    public void setDeviceMac(String mac) {
        this.deviceMac = mac;
    }

    public void setCurrentImageInfo(CurrentImageInfo currentImageInfo) {
        this.currentImageInfo = currentImageInfo;
    }

    /**
     * Gate checked in STATE_WAIT; only setCurrentBoolean(true) lets the state machine move on to
     * the download step.
     */
    private boolean currentBoolean = false;


    public void setCurrentBoolean(Boolean currentBoolean) {
        this.currentBoolean = currentBoolean;
    }

    public void setUpgradeState() {
        // Does not reset timeout, and has an effect only while the tick loop is still running,
        // since nothing here sends a message.
        upgradeState = WAIT;
    }
}
