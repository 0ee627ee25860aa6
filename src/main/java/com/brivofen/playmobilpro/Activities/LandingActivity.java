/*
 * Entry screen with a single start button that opens DashboardActivity with a fade transition.
 * This screen stays on the back stack beneath it. The ViewPump-wrapped base context lets layout
 * inflation pass through ViewPump's interceptors, as on the other screens.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brivofen.playmobilpro.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher screen. Its one button opens the dashboard.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LandingActivity.this, DashboardActivity.class));
                // The fade animations replace the default transition and take effect only when
                // called right after startActivity.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
