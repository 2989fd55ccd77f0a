// Stand-in for com.kbeanie:multipicker's ImagePickerCallback (the served library needs
// com.android.support, which is not served). onError is declared here rather than in a
// PickerCallback parent.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
