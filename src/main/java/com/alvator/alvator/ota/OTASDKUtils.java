package com.alvator.alvator.ota;

import android.content.Context;

import com.alvator.alvator.ota573.ch573.ota.CH573OTAManager;
import com.alvator.alvator.ota573.ch573.ota.callback.IProgress;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.ota573.ch573.ota.exception.CH573OTAException;
import com.alvator.alvator.ota573.exception.BLELibException;

import java.io.File;
import java.io.IOException;

/**
 * Updates a pack's firmware from an Intel HEX file on a thread of its own, through
 * CH573OTAManager (the pack's boot service). The listener hears the progress, 0 to 100, where 100
 * means the pack has taken and checked the whole image, and each failure as one of the codes
 * below, the numbers the update dialogs act on.
 */
public class OTASDKUtils {
    /** The pack cannot be reached, or offers no boot service. */
    public static final int ERROR_CONNECT = 1001;
    /** The pack refused a frame. */
    public static final int ERROR_RESPONSE = 1005;
    /** The link to the pack dropped, or the pack stopped answering, during the update. */
    public static final int ERROR_DISCONNECTED = 1006;
    /** The firmware file cannot be read. */
    public static final int ERROR_FILE = 1007;

    public interface UpdateListener {
        void onProcess(float process);

        void onError(int errorCode);
    }

    private final Context mContext;
    private final UpdateListener mListener;

    public OTASDKUtils(Context context, UpdateListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /** Starts the update of the pack at mac with the hex file at filePath; returns at once. */
    public void updateFirmware(String mac, String filePath) {
        new Thread(() -> update(mac, new File(filePath))).start();
    }

    private void update(String mac, File file) {
        CH573OTAManager manager = CH573OTAManager.getInstance();
        int eraseAddr;
        try {
            eraseAddr = manager.getHexFileEraseAddr(file);
        } catch (CH573OTAException e) {
            mListener.onError(ERROR_FILE);
            return;
        }
        try {
            CurrentImageInfo info = manager.connect(mContext, mac);
            manager.start(eraseAddr, file, info, new Progress());
        } catch (BLELibException e) {
            mListener.onError(ERROR_CONNECT);
        } catch (IOException e) {
            mListener.onError(ERROR_DISCONNECTED);
        } catch (CH573OTAException e) {
            mListener.onError(ERROR_RESPONSE);
        }
    }

    /** Programming fills 0..99; 100 comes once the pack has checked the image and ended. */
    private class Progress implements IProgress {
        @Override
        public void onEraseStart() {
        }

        @Override
        public void onEraseFinish() {
        }

        @Override
        public void onProgramStart() {
            mListener.onProcess(0);
        }

        @Override
        public void onProgramProgress(int done, int total) {
            mListener.onProcess(99f * done / total);
        }

        @Override
        public void onProgramFinish() {
        }

        @Override
        public void onVerifyStart() {
        }

        @Override
        public void onVerifyFinish() {
        }

        @Override
        public void onVerifyProgress(int done, int total) {
        }

        @Override
        public void onEnd() {
            mListener.onProcess(100);
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onCancel() {
        }
    }
}
