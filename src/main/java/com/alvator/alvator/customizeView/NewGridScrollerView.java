/*
 * Carries a title, subtitle and image for the NewBaseScrollerView contract, so it can be passed to
 * NewDynLoadView.loadLinearLayout. It also carries a list of NewGridViewItem entries.
 */
package com.alvator.alvator.customizeView;

import android.graphics.drawable.Drawable;

import com.alvator.alvator.item.NewGridViewItem;

import java.util.List;

public class NewGridScrollerView implements NewBaseScrollerView {
    private String title;
    private String subtitle;
    private Drawable image;
    /**
     * The constructor and setter store the caller's list reference without copying, so later
     * changes to that list show up here; null is accepted.
     */
    private List<NewGridViewItem> newViewItemList;

    public NewGridScrollerView(String title, String subtitle, Drawable image, List<NewGridViewItem> newGridViewItemList) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.newViewItemList = newGridViewItemList;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    @Override
    public void setImage(Drawable image) {
        this.image = image;
    }
    @Override
    public String getTitle() {
        return this.title;
    }
    @Override
    public String getSubtitle() {
        return subtitle;
    }
    @Override
    public Drawable getImage() {
        return image;
    }

    /**
     * The getter hands out the same list object, so callers can modify the stored contents
     * directly.
     */
    public List<NewGridViewItem> getNewGridViewItemList() {return this.newViewItemList; }
    public void setNewGridViewItemList(List<NewGridViewItem> newViewItemList) {this.newViewItemList = newViewItemList;}
}
