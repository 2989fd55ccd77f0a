// Stand-in for com.kbeanie:multipicker's ImagePicker (the served library needs
// com.android.support, which is not served): picks an image from the device's gallery.
package com.kbeanie.multipicker.api;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.core.ImagePickerImpl;

public final class ImagePicker extends ImagePickerImpl {

    public ImagePicker(Fragment fragment) {
        super(fragment, Picker.PICK_IMAGE_DEVICE);
    }

    /** Starts the gallery; the result comes back to the fragment with PICK_IMAGE_DEVICE. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, Picker.PICK_IMAGE_DEVICE);
    }
}
