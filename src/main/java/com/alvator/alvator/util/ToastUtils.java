/*
 * Shows short toasts through one shared static Toast, cancelling the one still on screen before
 * each new message, so rapid calls replace each other instead of queueing.
 */
package com.alvator.alvator.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;

    //使用Toast来显示文字，点击多次时，不会多次显示，而是先取消再显示
    public static void showToast(Context context, String text) {
        if (mToast != null) {
            mToast.cancel();
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }

        mToast.show();
    }
}
