/*
 * Collects a context, a title and content through chained setters and hands them to a new
 * TipsDialog, which reads the package-private fields directly.
 */
package com.alvator.alvator.dialog;

import android.content.Context;

public class TipsBuilder {
    String tipsTitle;
    String tipsContent;
    private Context context;

    public TipsBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public TipsBuilder setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
        return this;
    }

    public TipsBuilder setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
        return this;
    }

    /**
     * Any value that was not set reaches the dialog as null.
     */
    public TipsDialog build() {
        return new TipsDialog(context, this);
    }
}
