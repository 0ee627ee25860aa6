/*
 * Previews a bitmap passed through the MainStorageUtils singleton and, when save is tapped, writes
 * it as a full-quality JPEG into the shared library folder. onCreate fills the bitmap field only
 * when the "newBitmapImage" extra is true, and the save listener reads that same field later, so
 * the two steps share it. A successful save shows a toast, finishes and fades out. An exception
 * while writing is only logged, and the screen stays open.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows the picked image, taken from MainStorageUtils when "newBitmapImage" is true. Save writes
 * it as a JPEG into the library folder.
 */
public class ImageEditingActivity extends AppCompatActivity {

    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        if (getIntent().getBooleanExtra("newBitmapImage", false)) {
            bitmap = MainStorageUtils.getInstance().getNewImageBitmap();
        }
        ((ImageView) findViewById(R.id.image_view)).setImageBitmap(bitmap);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is "IMG_" followed by the current time in milliseconds.
                // LibraryActivity later lists the folder in sorted name order.
                File file = new File(LibraryActivity.getLibraryFolder(ImageEditingActivity.this),
                        "IMG_" + System.currentTimeMillis() + ".jpg");
                try {
                    OutputStream outStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                    Toast.makeText(ImageEditingActivity.this, "Saved to library", Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
