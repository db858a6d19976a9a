/*
 * Read-only value holder: the constructor fixes all four fields and only getters follow, so
 * changing a grid cell means building a new item.
 */
package com.alvator.alvator.item;

/**
 * One cell of the grid NewGridViewAdapter fills: icon, text, annotation and whether the arrow shows.
 */
public class NewGridViewItem {
    private final int imageId;
    private final String contentText;
    private final String annotationText;
    private final boolean arrayButton;

    public NewGridViewItem(int imageId, String contentText, String annotationText, boolean arrayButton) {
        this.imageId = imageId;
        this.contentText = contentText;
        this.annotationText = annotationText;
        this.arrayButton = arrayButton;
    }

    public int getImageId() {
        return imageId;
    }

    public String getContentText() {
        return contentText;
    }

    public String getAnnotationText() {
        return annotationText;
    }

    public boolean isArrayButton() {
        return arrayButton;
    }
}
