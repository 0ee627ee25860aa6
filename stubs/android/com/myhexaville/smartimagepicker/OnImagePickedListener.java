package com.myhexaville.smartimagepicker;

import android.net.Uri;

/**
 * Part of the stand-in for the smart image picker library (see ImagePicker).
 */
public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
