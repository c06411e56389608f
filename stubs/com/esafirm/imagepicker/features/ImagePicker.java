// Stand-in for the esafirm image picker (com.github.esafirm:android-image-picker), which no registry
// here serves. Only the calls the app makes: the builder options are accepted and not used, start()
// opens the system image picker for a result, and getFirstImageOrNull() reads the picked image's file
// path back from the result's data Uri (a file:// Uri, or a content:// Uri whose _data column holds
// the path).
package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.esafirm.imagepicker.model.Image;

public class ImagePicker {

    /**
     * Application context kept by start(), so the static getFirstImageOrNull can resolve a content
     * Uri.
     */
    private static Context sContext;

    private final Fragment mFragment;

    private ImagePicker(Fragment fragment) {
        mFragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    /**
     * This and the other options are ignored here, while the library applies them; for example,
     * limit caps how many images may be picked.
     */
    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker enableLog(boolean enableLog) {
        return this;
    }

    /**
     * The result comes back to the fragment's onActivityResult with this request code.
     */
    public void start(int requestCode) {
        sContext = mFragment.getContext().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Null for a cancelled pick (no data) or a Uri that gives no file path.
     */
    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        if (!"content".equals(uri.getScheme()) || sContext == null) {
            return null;
        }
        try (Cursor cursor = sContext.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new Image(cursor.getString(0));
            }
        }
        return null;
    }
}
