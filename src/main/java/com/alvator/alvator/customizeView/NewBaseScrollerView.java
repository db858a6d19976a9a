/*
 * Contract for an item with a title, subtitle and image, which NewDynLoadView.loadLinearLayout
 * reads to fill an inflated row.
 */
package com.alvator.alvator.customizeView;

import android.graphics.drawable.Drawable;

public interface NewBaseScrollerView {
    void setTitle(String title);
    void setSubtitle(String subtitle);
    void setImage(Drawable image);
    String getTitle();
    String getSubtitle();
    Drawable getImage();
}
