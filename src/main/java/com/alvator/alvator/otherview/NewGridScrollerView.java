/*
 * Holds the title, subtitle and image required by NewBaseScrollerView, plus a list of
 * NewGridViewItem entries. All are set through the constructor and can be replaced by setters.
 */
package com.alvator.alvator.otherview;

import android.graphics.drawable.Drawable;

import com.alvator.alvator.item.NewGridViewItem;

import java.util.List;

public class NewGridScrollerView implements NewBaseScrollerView {

    private String title;
    private String subtitle;
    private Drawable image;

    /**
     * The list is stored by reference, so the getter returns the same list passed to the
     * constructor or setter, and changes made on either side are shared.
     */
    private List<NewGridViewItem> newViewItemList;

    public NewGridScrollerView(String title, String subtitle, Drawable image, List<NewGridViewItem> newViewItemList) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.newViewItemList=newViewItemList;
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
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public Drawable getImage() {
        return image;
    }

    public List<NewGridViewItem> getNewGridViewItemList() {
        return newViewItemList;
    }

    public void setNewGridViewItemList(List<NewGridViewItem> newViewItemList) {
        this.newViewItemList= newViewItemList;
    }
}
