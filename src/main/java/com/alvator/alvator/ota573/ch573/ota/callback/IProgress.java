package com.alvator.alvator.ota573.ch573.ota.callback;

/**
 * Hears a CH573OTAManager.start run, on the thread that runs it: erase, program (bytes done of
 * the image's total), verify, then onEnd; onError on a failure, onCancel after cancel().
 */
public interface IProgress {
    void onEraseStart();

    void onEraseFinish();

    void onProgramStart();

    void onProgramProgress(int done, int total);

    void onProgramFinish();

    void onVerifyStart();

    void onVerifyFinish();

    void onVerifyProgress(int done, int total);

    void onEnd();

    void onError(String msg);

    void onCancel();
}
