/*
 * Defines the title, subtitle and image that NewDynLoadView binds into an inflated row.
 */
package com.alvator.alvator.otherview;

import android.graphics.drawable.Drawable;

public interface NewBaseScrollerView {
    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setImage(Drawable image);

    String getTitle();

    String getSubtitle();

    Drawable getImage();
}
