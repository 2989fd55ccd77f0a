// Stand-in for com.kbeanie:multipicker's CameraImagePicker (the served library needs
// com.android.support, which is not served): takes a picture with the camera app into a file in
// app storage, shared with it through the app's FileProvider.
package com.kbeanie.multipicker.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.core.ImagePickerImpl;

import java.io.File;

public final class CameraImagePicker extends ImagePickerImpl {

    public CameraImagePicker(Fragment fragment) {
        super(fragment, Picker.PICK_IMAGE_CAMERA);
    }

    /**
     * Starts the camera; the result comes back to the fragment with PICK_IMAGE_CAMERA.
     *
     * @return the path the picture is taken into (pass it to reinitialize after a restart)
     */
    public String pickImage() {
        Context context = fragment.requireContext();
        File file = new File(getDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, Picker.PICK_IMAGE_CAMERA);
        return path;
    }
}
