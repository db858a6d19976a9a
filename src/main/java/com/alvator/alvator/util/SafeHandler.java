/*
 * Android Handler that passes each message, together with the activity given at construction, to a
 * callback registered with setHandlerInterface. Both are held only weakly, so a queued message
 * does not keep a finished activity or its callback alive; once the callback is collected,
 * messages are skipped, and once the activity is collected, handle receives null.
 */
package com.alvator.alvator.util;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

//handler,持弱引用，防内存回收失败
public class SafeHandler extends Handler {

    private final WeakReference<AppCompatActivity> baseActivityWeakReference;
    private WeakReference<HandleMessageInterface> handleMessageInterfaceWeakReference;

    public SafeHandler(AppCompatActivity context) {
        baseActivityWeakReference = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before setHandlerInterface is called are dropped.
        if (handleMessageInterfaceWeakReference != null) {
            HandleMessageInterface handleMessageInterface = handleMessageInterfaceWeakReference.get();
            if (handleMessageInterface != null) {
                handleMessageInterface.handle(baseActivityWeakReference.get(), msg);
            }
        }
    }

    public void setHandlerInterface(HandleMessageInterface handleMessageInterface) {
        // Only a weak reference is kept, so the caller must hold the callback strongly elsewhere,
        // or it can be collected and messages ignored.
        handleMessageInterfaceWeakReference = new WeakReference<>(handleMessageInterface);
    }

    public interface HandleMessageInterface {
        void handle(AppCompatActivity baseActivity, Message msg);
    }
}
