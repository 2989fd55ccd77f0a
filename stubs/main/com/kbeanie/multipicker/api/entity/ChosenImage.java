// Stand-in for com.kbeanie:multipicker's ChosenImage (the served library needs
// com.android.support, which is not served): the copied image's path and its thumbnail's path.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private String originalPath;
    private String thumbnailPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
