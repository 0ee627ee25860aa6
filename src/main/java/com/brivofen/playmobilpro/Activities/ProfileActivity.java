/*
 * Displays the stored user profile in five text views and opens EditProfileActivity from the edit
 * button. onCreate only looks up the views and wires the button. The text is filled in onResume
 * from MainStorageUtils.getUserDetailsFromSharedPreferences, which runs after onCreate and again
 * whenever the screen comes back to the front.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brivofen.playmobilpro.Models.UserDetails;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the saved user details. They are read again on every resume, so an edit shows on return.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * These are fields rather than locals because onResume, which runs after onCreate, writes into
     * them each time the screen resumes.
     */
    TextView userNameTextView, profTitleTextView, companyNameTextView, emailTextView, linkedInUrlTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        userNameTextView = findViewById(R.id.user_name_text_view);
        profTitleTextView = findViewById(R.id.prof_title_text_view);
        companyNameTextView = findViewById(R.id.company_name_text_view);
        emailTextView = findViewById(R.id.email_text_view);
        linkedInUrlTextView = findViewById(R.id.linked_in_url_text_view);
        findViewById(R.id.edit_profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than in onCreate makes edits saved in EditProfileActivity appear on
        // return. Coming back to a kept activity calls onResume but not onCreate.
        UserDetails userDetails = MainStorageUtils.getUserDetailsFromSharedPreferences(this);
        userNameTextView.setText(userDetails.getFullName());
        profTitleTextView.setText(userDetails.getProfTitle());
        companyNameTextView.setText(userDetails.getCompanyName());
        emailTextView.setText(userDetails.getEmail());
        linkedInUrlTextView.setText(userDetails.getLinkedInUrl());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
