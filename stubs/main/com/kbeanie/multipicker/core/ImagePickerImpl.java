// Stand-in for com.kbeanie:multipicker's ImagePickerImpl (the served library needs
// com.android.support, which is not served): on submit the picked image is in app storage (the
// gallery's is copied there, the camera wrote its own), a thumbnail is made beside it, and the
// callback gets both paths, or onError.
package com.kbeanie.multipicker.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public abstract class ImagePickerImpl {
    /** Longest side of the thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 300;

    protected final Fragment fragment;
    protected final int pickerType;
    protected ImagePickerCallback callback;
    /** Path of the picture the camera takes. */
    protected String path;
    private boolean generateThumbnails;
    private int cacheLocation;

    protected ImagePickerImpl(Fragment fragment, int pickerType) {
        this.fragment = fragment;
        this.pickerType = pickerType;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void shouldGenerateThumbnails(boolean generateThumbnails) {
        this.generateThumbnails = generateThumbnails;
    }

    /** Nothing reads an image's metadata here. */
    public void shouldGenerateMetadata(boolean generateMetadata) {
    }

    /** 300 (EXTERNAL_CACHE_DIR) keeps the images in the external cache dir, else the external files dir. */
    public void setCacheLocation(int cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    /** Restores the camera picture's path after the picker was created again. */
    public void reinitialize(String path) {
        this.path = path;
    }

    protected File getDirectory() {
        Context context = fragment.requireContext();
        return cacheLocation == 300 ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
    }

    /** Handles the picker's activity result. */
    public void submit(Intent data) {
        // Copies and scales on the calling thread and calls back before returning; the real picker
        // does this on a background thread.
        try {
            File original;
            if (pickerType == Picker.PICK_IMAGE_CAMERA) {
                original = new File(path);
            } else {
                original = new File(getDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(original)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            ChosenImage image = new ChosenImage();
            image.setOriginalPath(original.getAbsolutePath());
            if (generateThumbnails) {
                image.setThumbnailPath(createThumbnail(original));
            }
            callback.onImagesChosen(Collections.singletonList(image));
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    private String createThumbnail(File original) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + original);
        }
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File file = new File(original.getParentFile(), "thumb_" + original.getName());
        try (OutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
