package com.alvator.alvator.util;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density.
 */
public class PxConverter {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
