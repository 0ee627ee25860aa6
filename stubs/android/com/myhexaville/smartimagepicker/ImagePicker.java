package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the smart image picker library, which no registry here serves: starts a gallery
 * chooser (with the camera beside it when asked) for a result of its own request code, and hands
 * the picked image's Uri to the listener. A photo from the camera comes back as a bitmap, which is
 * written to the cache folder first.
 */
public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 4771;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void choosePicture(boolean includeCamera) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Choose a picture");
        if (includeCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        if (fragment != null) {
            fragment.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        } else {
            activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        }
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.getData() != null) {
            listener.onImagePicked(data.getData());
            return;
        }
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (photo instanceof Bitmap) {
            File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try {
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                listener.onImagePicked(Uri.fromFile(file));
            } catch (Exception e) {
                Log.e("ImagePicker", "Error writing the camera photo", e);
            }
        }
    }
}
