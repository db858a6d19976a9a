/*
 * Runs a Bluetooth LE firmware upgrade as a state machine inside a dialog that shows percent
 * progress. show() connects to the device and starts a main-looper Handler that runs one step
 * every 45 ms. Each step passes the next packet through the shared BleMessage singleton, then acts
 * on mUpgradeProgress. The steps go through connect, boot-mode command, boot info check, optional
 * firmware download, erase, chunked write, checksum and end command. Steps poll state held by
 * BleMessage, such as the boot info model and the OTA flag, for the device's replies.
 * OTADialogCallback gets the outcome, and onDestroy stops the loop by clearing the Handler's
 * queue.
 */
package com.alvator.alvator.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.ble.MyBluetoothDevice;
import com.alvator.alvator.ble.packet.PacketBase;
import com.alvator.alvator.otherview.UpgradeProgressView;
import com.alvator.alvator.util.Downloader;
import com.alvator.alvator.util.LogUtil;
import com.alvator.alvator.util.ZipUtil;
import com.alvator.alvator.util.ble.CommandUtil;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lingala.zip4j.exception.ZipException;

public class UpgradeBleOTADialog extends DialogFragment {
    /**
     * Receives the result code: 0 after SUCCESS, 1 after ERROR or TIMEOUT.
     */
    private OTADialogCallback mOTADialogCallback;
    private TextView textView;
    private UpgradeProgressView progressView;
    private Handler handler;
    /**
     * mTimes is whole seconds since mStartTimes, recomputed by most states on each tick.
     * mWriteTimes is the wall-clock time of the last WRITE tick that found the ack flag set, and
     * drives the 5 s resend rule.
     */
    private long mTimes = 0, mStartTimes = 0, mWriteTimes = 0;
    /**
     * Timeout in seconds, compared against mTimes before each step: 50 at start, raised to 400 for
     * the write phase and lowered to 20 after the checksum is sent.
     */
    private long mTimeOut = 50;
    /**
     * Current state, one of the constants below; the loop keeps posting ticks until this equals
     * END.
     */
    private int mUpgradeProgress = 0;
    private static final int CONNECT = 0;
    private static final int UPGRADE = 1;
    private static final int RECONNECT = 2;
    private static final int ERASE = 3;
    private static final int WRITE = 4;
    private static final int VERIFY = 5;
    private static final int REBOOT = 6;
    private static final int SUCCESS = 7;
    private static final int ERROR = 8;
    private static final int TIMEOUT = 9;
    private static final int END = 10;
    private static final int DOWNLOADER = 11;
    /**
     * Makes ERASE send its erase command once, even though that state runs on many ticks while
     * waiting for the ack.
     */
    private boolean mEraseBool;
    private Dialog dialog;
    private final BleMessage mBleMessage = BleMessage.getInstance();
    private FirmwareBleAnalysis firmwareAnalysis;
    private View dialogView;
    /**
     * Firmware image bytes to write, taken from the analysis buffer in show() and replaced after a
     * downloaded image loads.
     */
    private byte[] realBuffer;
    /**
     * Byte position in realBuffer of the next chunk; it also drives the progress percentage.
     */
    private int offset = 0;
    /**
     * Expected application ID: if the device's boot info reports the same ID the current image is
     * written, otherwise an archive chosen by the device's ID is downloaded first.
     */
    public int appID = 0;
    /**
     * Directory the downloader is switched to before fetching a replacement firmware archive.
     */
    public String fileDir = "";
    /**
     * zipBool marks that the downloaded archive was unzipped, so DOWNLOADER unzips once and loads
     * on the next tick; fileBool holds whether unzipping succeeded.
     */
    private boolean zipBool = false;
    private boolean fileBool = false;

    public void setOTADialogCallback(OTADialogCallback callback) {
        mOTADialogCallback = callback;
    }

    /**
     * The FirmwareBleAnalysis must already hold a loaded image, since its buffer is read straight
     * away. The OTA ack flag and boot info are reset so replies from an earlier run are not taken
     * as answers; then the device is connected and the first tick posted.
     */
    public synchronized void show(FragmentManager manager, FirmwareBleAnalysis firmwareAnalysis, MyBluetoothDevice myBluetoothDeviceTmp) {
        show(manager, "UpgradeBleOTADialog");
        this.firmwareAnalysis = firmwareAnalysis;
        mStartTimes = System.currentTimeMillis();
        mBleMessage.setBleOTAUpgradeBool(false);
        mBleMessage.mBootInfoModel.clear();
        realBuffer = this.firmwareAnalysis.getAllocate().array();
        List<PacketBase> packetBaseList = new ArrayList<>();
        // Single-element array so the anonymous Handler can change it; records that the boot-mode
        // disconnect has been issued.
        final boolean[] disconnectSent = new boolean[]{false};
        mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
        mBleMessage.startCommConn();
        // The Handler runs on the main looper, so every step can touch the progress views
        // directly; each handleMessage call is one tick of the state machine.
        @SuppressLint("HandlerLeak") Message message = (handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Each tick feeds the next packet to bleDo, which reports the link state that
                    // UPGRADE waits on.
                    PacketBase packet = mBleMessage.getNextPack();
                    packetBaseList.clear();
                    BleMessage.BleState bleState = mBleMessage.bleDo(packet, packetBaseList);
                    // Uses mTimes from the previous tick. Example: in CONNECT with mTimeOut 50,
                    // once 51 whole seconds pass without leaving the state, this tick switches to
                    // TIMEOUT.
                    if (mTimes > mTimeOut) {
                        LogUtil.d("超时", "超时");
                        mUpgradeProgress = TIMEOUT;
                    }
                    LogUtil.d("start", String.valueOf(mUpgradeProgress));
                    switch (mUpgradeProgress) {
                        case CONNECT://开始升级
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // Nothing happens until the device reports boot mode; if it never
                            // does, the 50 s timeout ends the run.
                            if (mBleMessage.isBootModeBool()) {
                                // The first boot-mode tick only disconnects. Zeroing mTimes does
                                // not restart the clock, because the next tick recomputes it from
                                // mStartTimes, so the reconnect happens once more than 5 s have
                                // passed since mStartTimes.
                                if (!disconnectSent[0]) {
                                    mBleMessage.disConnectDevice();
                                    mTimes = 0;
                                } else if (mTimes > 5) {
                                    mBleMessage.setCurrentDevice(myBluetoothDeviceTmp);
                                    mBleMessage.startCommConn();
                                    mBleMessage.setOTAUpgradeBool(true);
                                    mStartTimes = System.currentTimeMillis();
                                    mTimes = 0;
                                    mUpgradeProgress = UPGRADE;
                                }
                                disconnectSent[0] = true;
                            }
                            break;

                        case UPGRADE:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // Waits for bleDo to report an open communication link, then clears
                            // boot info so RECONNECT only sees the reply to this command.
                            if (BleMessage.BleState.COMMUNICATION == bleState) {
                                mBleMessage.mBootInfoModel.clear();
                                byte[] command = new byte[]{(byte) 0x84, (byte) 0x12};
                                mBleMessage.currentDevice.writeBAA1(command);
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0;
                                mUpgradeProgress = RECONNECT;
                            }
                            break;

                        case RECONNECT:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // A block size above 100 is taken as proof that fresh boot info
                            // arrived, since it was cleared before the command was sent.
                            if (mBleMessage.mBootInfoModel.getBlockSize() > 100) {
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0L;
                                if (appID == mBleMessage.mBootInfoModel.getAppID()) {
                                    mUpgradeProgress = ERASE;
                                } else {
                                    // Empties the current download directory before switching the
                                    // store path. listFiles gives null for a non-directory;
                                    // requireNonNull then throws, the tick's catch logs it, and
                                    // RECONNECT repeats on the next tick.
                                    File file = new File(Downloader.getInstance().getStorePath());
                                    File[] files = file.listFiles();
                                    for (int index = 0; index < Objects.requireNonNull(files).length; index++) {
                                        if (files[index].exists() && !files[index].delete()) {
                                            LogUtil.d("Success", "No");
                                        }
                                    }
                                    Downloader.getInstance().setStorePath(fileDir);
                                    // The device's reported app ID picks the archive. For an ID
                                    // other than 5, 4 or 3 no download starts, so DOWNLOADER waits
                                    // until the timeout.
                                    if (mBleMessage.mBootInfoModel.getAppID() == 5) {
                                        LogUtil.e("http", Downloader.baseUrl + "/down/firmwaresDemo/alvator/5/Firmware2.zip");
                                        Downloader.getInstance().download(Downloader.baseUrl + "/down/firmwaresDemo/alvator/5/Firmware2.zip");
                                    } else if (mBleMessage.mBootInfoModel.getAppID() == 4) {
                                        LogUtil.e("http", Downloader.baseUrl + "/down/firmwaresDemo/alvator/4/Firmware4.zip");
                                        Downloader.getInstance().download(Downloader.baseUrl + "/down/firmwaresDemo/alvator/4/Firmware4.zip");
                                    } else if (mBleMessage.mBootInfoModel.getAppID() == 3) {
                                        LogUtil.e("http", Downloader.baseUrl + "/down/firmwaresDemo/alvator/3/Firmware6.zip");
                                        Downloader.getInstance().download(Downloader.baseUrl + "/down/firmwaresDemo/alvator/3/Firmware6.zip");
                                    }
                                    mUpgradeProgress = DOWNLOADER;
                                }
                            }
                            break;

                        case DOWNLOADER:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // Unzip and load are split over two ticks: the first tick after the
                            // download completes extracts the archive, the next loads Firmware.hex
                            // from the same directory.
                            if (Downloader.getInstance().isDownloadBool()) {
                                if (!zipBool) {
                                    zipBool = true;
                                    File zipFile = new File(Downloader.getInstance().getStorePath() + '/' + Downloader.getInstance().getFileName());
                                    try {
                                        ZipUtil zipUtil = new ZipUtil();
                                        zipUtil.unZip(zipFile, Downloader.getInstance().getStorePath());
                                        fileBool = zipUtil.zipBool;
                                    } catch (ZipException e) {
                                        e.printStackTrace();
                                        fileBool = false;
                                    }
                                } else {
                                    if (fileBool) {
                                        fileBool = false;
                                        if (firmwareAnalysis.loadFirmware(Downloader.getInstance().getStorePath(), "Firmware.hex")) {
                                            realBuffer = firmwareAnalysis.getAllocate().array();
                                            // realBuffer must be refreshed from the newly loaded
                                            // image, or WRITE would send the old bytes.
                                            mUpgradeProgress = ERASE;
                                        } else mUpgradeProgress = ERROR;
                                    } else mUpgradeProgress = ERROR;
                                }
                            }
                            break;

                        case ERASE:
                            LogUtil.d("getBlockSize", String.valueOf(mBleMessage.mBootInfoModel.getBlockSize()));
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            if (!mEraseBool && mBleMessage.mBootInfoModel.getBlockSize() > 100) {
                                mEraseBool = true;
                                // Ceiling division gives the number of device blocks the image
                                // covers. Example: total length 1000 and block size 256 give (1000
                                // + 255) / 256 = 4 blocks to erase from the minimum address.
                                int len = (firmwareAnalysis.getTotalLen() + mBleMessage.mBootInfoModel.getBlockSize() - 1) / mBleMessage.mBootInfoModel.getBlockSize();
                                byte[] command = CommandUtil.getEraseCommand(firmwareAnalysis.getMinAddr(), len);
                                mBleMessage.currentDevice.writeBAA1(command);
                            }
                            // Until the ack flag is set, each tick reads characteristic BAA1 to
                            // poll for the erase reply; once set, the write phase starts with a
                            // 400 s budget.
                            if (mBleMessage.isBleOTAUpgradeBool()) {
                                mStartTimes = System.currentTimeMillis();
                                mTimes = 0L;
                                mTimeOut = 400;
                                mUpgradeProgress = WRITE;
                            } else mBleMessage.mBluetoothGatt.readCharacteristic(mBleMessage.characteristicBAA1);
                            break;

                        case WRITE:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // Length of the chunk starting at offset, computed on every tick; the
                            // resend branch below also uses it.
                            int size = CommandUtil.getProgrammeLength(realBuffer, offset);
                            // The ack flag gates each write: it is cleared after a chunk is sent,
                            // so the next chunk waits until the device's reply sets it again.
                            if (mBleMessage.isBleOTAUpgradeBool()) {
                                mWriteTimes = System.currentTimeMillis();
                                LogUtil.d("programmeLength", String.valueOf(offset));
                                if (offset <= realBuffer.length) {
                                    byte[] command = CommandUtil.getProgrammeCommand(offset + firmwareAnalysis.getMinAddr(), realBuffer, offset);
                                    // Reaching exactly the end sends nothing and pushes offset 100
                                    // past the end, so the next tick fails the offset test and
                                    // moves to VERIFY.
                                    if (offset == realBuffer.length) {
                                        offset = offset + 100;
                                    } else {
                                        offset = offset + size;
                                        mBleMessage.currentDevice.writeBAA1(command);
                                        mBleMessage.setBleOTAUpgradeBool(false);
                                    }
                                    // Example: offset 500 of a 2000-byte image gives 25%; the
                                    // overshoot past the end is capped at 100%.
                                    double data = (double) offset / (double) realBuffer.length * 100;
                                    int percentage = Math.min((int) data, 100);
                                    String param = percentage + "%";
                                    LogUtil.d("percentage", String.valueOf(percentage));
                                    textView.setText(param);
                                    progressView.setPercent(percentage);
                                } else mUpgradeProgress = VERIFY;
                            } else if ((System.currentTimeMillis() - mWriteTimes) / 1000L > 5) {
                                offset = offset - size;
                                mBleMessage.setBleOTAUpgradeBool(true);
                            }
                            break;

                        case VERIFY:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            long checksum = 0;
                            // sum of the firmware as little-endian 32-bit words
                            for (int index = 0; index < realBuffer.length; index += 4) {
                                // value is a signed int, so a word with its top bit set lowers the
                                // long sum: bytes FF FF FF FF add -1, while 01 00 00 00 adds 1.
                                int value = realBuffer[index] & 0xff
                                        | (realBuffer[index + 1] & 0xff) << 8
                                        | (realBuffer[index + 2] & 0xff) << 16
                                        | (realBuffer[index + 3] & 0xff) << 24;
                                checksum += value;
                            }
                            // The checksum command carries the start address, the sum and the
                            // image length; clearing the ack flag makes REBOOT wait for the
                            // device's reply, within the new 20 s limit.
                            byte[] command = CommandUtil.getChecksumCommand(firmwareAnalysis.getMinAddr(), checksum, realBuffer.length);
                            mBleMessage.currentDevice.writeBAA1(command);
                            mBleMessage.setBleOTAUpgradeBool(false);
                            mUpgradeProgress = REBOOT;
                            mStartTimes = System.currentTimeMillis();
                            mTimes = 0L;
                            mTimeOut = 20;
                            break;

                        case REBOOT:
                            mTimes = (System.currentTimeMillis() - mStartTimes) / 1000L;
                            // Reads BAA1 on each tick to poll for the checksum reply.
                            mBleMessage.mBluetoothGatt.readCharacteristic(mBleMessage.characteristicBAA1);
                            if (mBleMessage.isBleOTAUpgradeBool()) {
                                byte[] endCommand = CommandUtil.getEndCommand();
                                // The 40 ms pause runs on the main thread, blocking the UI briefly
                                // before the end command is sent.
                                Thread.sleep(40);
                                mBleMessage.currentDevice.writeBAA1(endCommand);
                                mBleMessage.characteristicBAA1 = null;
                                mUpgradeProgress = SUCCESS;
                            }
                            break;

                        case SUCCESS:
                            // Teardown shows a toast, disconnects, releases the views and dialog,
                            // clears the OTA mode flag and reports 0.
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_completed), Toast.LENGTH_LONG).show();
                            mBleMessage.disConnectDevice();
                            textView = null;
                            progressView = null;
                            dialog.dismiss();
                            dialog.cancel();
                            dialogView = null;
                            mBleMessage.setOTAUpgradeBool(false);
                            mOTADialogCallback.otaDialogCallback(0);
                            break;

                        case ERROR:
                            // Same teardown as SUCCESS, but it also clears the BAA1 reference,
                            // reports 1, and disconnects after the callback.
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_LONG).show();
                            textView = null;
                            progressView = null;
                            dialog.dismiss();
                            dialog.cancel();
                            dialogView = null;
                            mBleMessage.characteristicBAA1 = null;
                            mBleMessage.setOTAUpgradeBool(false);
                            mOTADialogCallback.otaDialogCallback(1);
                            mBleMessage.disConnectDevice();
                            break;

                        case TIMEOUT:
                            // Reached only through the timeout check at the top of each tick;
                            // teardown matches ERROR and also reports 1.
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_timeout), Toast.LENGTH_LONG).show();
                            textView = null;
                            progressView = null;
                            dialog.dismiss();
                            dialog.cancel();
                            dialogView = null;
                            mBleMessage.setOTAUpgradeBool(false);
                            mBleMessage.characteristicBAA1 = null;
                            mBleMessage.disConnectDevice();
                            mOTADialogCallback.otaDialogCallback(1);
                            break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Posts the next tick 45 ms later; this self-posting is what keeps the state
                // machine running.
                if (mUpgradeProgress != END) {
                    Message messageTmp = handler.obtainMessage();
                    handler.sendMessageDelayed(messageTmp, 45);
                }
            }
        }).obtainMessage();
        handler.sendMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog from dialog_upgrade and keeps its progress view and percent text,
        // which WRITE updates.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Returning true for the back key consumes it, so the dialog cannot be closed with back
        // during an upgrade; touches outside are ignored too.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is the screen's horizontal dpi value plus 500 pixels.
        params.width = (int) (getResources().getDisplayMetrics().xdpi + 500);
        dialog.getWindow().setAttributes(params);
        progressView = dialogView.findViewById(R.id.progress_v);
        progressView.setPercent(0);
        textView = dialogView.findViewById(R.id.text_v);
        textView.setText("0%");
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removing all pending messages stops the tick loop, since each tick only continues by posting
     * a new message.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogView = null;
        dialog = null;
        textView = null;
        progressView = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
