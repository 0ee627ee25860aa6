/*
 * Displays one remote image full screen. onCreate reads the "url" extra and Picasso loads it
 * asynchronously into the layout's image view. attachBaseContext wraps the context with ViewPump
 * so that inflating the layout passes through its interceptors.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.brivofen.playmobilpro.R;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the image at the "url" extra full screen.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView imageView = findViewById(R.id.image_view);
        Picasso.get().load(getIntent().getStringExtra("url")).into(imageView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
