/*
 * Has no layout of its own. onCreate launches the system video capture intent, and
 * onActivityResult copies the recorded clip into the library folder and then finishes. If no app
 * handles the capture intent, the activity finishes at once. The capture starts only when
 * savedInstanceState is null, so a recreated activity (for example after rotation) waits for the
 * pending result instead of launching a second recording.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system camera to record a video and keeps the result in the library folder.
 */
public class VideoActivity extends AppCompatActivity {

    static final int VIDEO_REQUEST_CODE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // no camera app installed
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a result without a content URI skips the
        // copy but still reaches finish below.
        if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(LibraryActivity.getLibraryFolder(this), "VID_" + System.currentTimeMillis() + ".mp4");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read stops returning a positive count. A
                // 20000-byte clip takes three reads: 8192, 8192 and 3616 bytes.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error keeping the video", e);
            }
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
