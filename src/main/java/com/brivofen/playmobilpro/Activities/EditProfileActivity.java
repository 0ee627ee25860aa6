/*
 * Shows the stored user profile in editable fields and sends changes to the server. onCreate fills
 * the fields from the user details saved in shared preferences. Pressing update reads the fields,
 * builds a timestamp, validates, then posts a multipart request through Ion. postUpdateProfile
 * parses the JSON reply: on success the returned user record replaces the stored one and the
 * screen closes, otherwise the server's message is shown. The window is held in sticky immersive
 * full screen, as on the dashboard.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.libizo.CustomEditText;
import com.brivofen.playmobilpro.Models.UserDetails;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.ProgressDialogBox;
import com.thekhaeng.pushdownanim.PushDownAnim;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Button updateBtn;
    CustomEditText companyNameEditText, profTitleEditText, firstNameEditText, emailEditText, linkedInUrlEditText;
    String companyName, profTitle, firstName, lastName, email, linkedInUrl;
    /**
     * Loaded in populateData; its id is sent with each update, so populateData has to run before
     * any click.
     */
    UserDetails userDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_dialog_new);
        applyImmersiveness();
        init();
        // Runs after init because it writes into the views that init looks up.
        populateData();
    }
    private void populateData(){
        userDetails = MainStorageUtils.getUserDetailsFromSharedPreferences(this);
        companyNameEditText.setText(userDetails.getCompanyName());
        profTitleEditText.setText(userDetails.getProfTitle());
        // The first-name field shows the full name, and on update its text is sent as both the
        // full name and the first name.
        firstNameEditText.setText(userDetails.getFullName());
        emailEditText.setText(userDetails.getEmail());
        linkedInUrlEditText.setText(userDetails.getLinkedInUrl());
    }

    void init() {
        initViews();
        bindViewListeners();
    }

    private void initViews() {
        updateBtn = findViewById(R.id.update_btn);
        companyNameEditText = findViewById(R.id.company_name_edit_text);
        profTitleEditText = findViewById(R.id.prof_title_edit_text);
        firstNameEditText = findViewById(R.id.first_name_edit_text);
        emailEditText = findViewById(R.id.email_edit_text);
        linkedInUrlEditText = findViewById(R.id.linked_in_url_edit_text);
    }

    private void bindViewListeners(){
        // Only the update button gets a listener; PushDownAnim adds its press animation.
        PushDownAnim.setPushDownAnimTo(updateBtn).setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }
    private void applyImmersiveness(){
        // Sticky immersive full screen with hidden navigation bar.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        final View decorView=getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.update_btn){
            companyName = companyNameEditText.getText().toString();
            profTitle = profTitleEditText.getText().toString();
            firstName = firstNameEditText.getText().toString();
            // Last name is always sent empty, so the single name field stands for the whole name.
            lastName = "";
            email = emailEditText.getText().toString();
            linkedInUrl = linkedInUrlEditText.getText().toString();

            // The timestamp uses the device's default time zone and locale with the pattern
            // yyyy-MM-dd HH:mm:ss and is sent as the date-time parameter.
            Calendar nu = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = mdformat.format(nu.getTime());
            // Validation runs after every field is read, because it checks the values just stored
            // in the fields above.
            if(validateData()){
                updateProfile(firstName,lastName,profTitle,companyName,email,linkedInUrl,userDetails.getId(),strDate);
            }
        }
    }

    /**
     * Both checks always run, so an empty email and an empty name are each marked red in a single
     * pass. Only an exact empty string fails; a value made only of spaces passes.
     */
    private boolean validateData() {
        boolean valid = true;
        if(email.equals("")){
            emailEditText.setBorderColor(getResources().getColor(R.color.red_orange_color_picker));
            valid = false;
        }
        if(firstName.equals("")){
            firstNameEditText.setBorderColor(getResources().getColor(R.color.red_orange_color_picker));
            valid = false;
        }
        return valid;
    }

    private void updateProfile(String firstName, String lastName, String profTitle, String companyName, String email, String linkedInUrl, String userId, String dateTime){
        // The spinner shown here is dismissed in the request callback.
        ProgressDialogBox.setProgressBar(this);
        String url = AppConfig.API_URL + "updateProfile";
        // Setting multipart parameters makes Ion send them as a multipart request body, and the
        // reply is parsed as a Gson JsonObject.
        Ion.with(this)
                .load(url)
                .setMultipartParameter(Constants.PARAMS_FULL_NAME,firstName)
                .setMultipartParameter(Constants.PARAMS_FIRST_NAME,firstName)
                .setMultipartParameter(Constants.PARAMS_LAST_NAME,lastName)
                .setMultipartParameter(Constants.PARAMS_PROF_TITLE,profTitle)
                .setMultipartParameter(Constants.PARAMS_COMPANY_NAME,companyName)
                .setMultipartParameter(Constants.PARAMS_EMAIL,email)
                .setMultipartParameter(Constants.PARAMS_LINKED_IN_URL,linkedInUrl)
                .setMultipartParameter(Constants.PARAMS_DATE_TIME,dateTime)
                .setMultipartParameter(Constants.PARAMS_USER_ID,userId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.d("","");
                        // The spinner is dismissed before the null check, so it closes whether or
                        // not a response arrived.
                        ProgressDialogBox.dismissDialog();
                        // request failed, no response to handle
                        if (result == null) {
                            Toast.makeText(EditProfileActivity.this, "Unable to update profile. Please try again later.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The Gson object is turned back into text here and parsed again with
                        // org.json in postUpdateProfile.
                        postUpdateProfile(EditProfileActivity.this,result.toString());
                    }
                });
    }

    /**
     * The reply must carry "code" and "msg", and "data" on success. Any JSONException leaves the
     * screen open with nothing shown. Only code 100 counts as success; another code shows its msg.
     */
    public void postUpdateProfile(EditProfileActivity context, String result){
        try {
            JSONObject json = new JSONObject(result);
            int status = json.getInt("code");
            String message = json.getString("msg");
            // Example: code 100 with msg "Saved" and a data object shows "Saved", stores the data
            // and closes the screen; code 0 with msg "Bad email" only shows "Bad email" and keeps
            // the screen open.
            if (status == 100) {
                JSONObject data = json.getJSONObject("data");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                Gson gson = new GsonBuilder().create();
                // Gson maps the data object's fields onto UserDetails, and the result replaces the
                // stored details, so the next populateData shows the server's copy.
                UserDetails userDetails = gson.fromJson(data.toString(), UserDetails.class);
                MainStorageUtils.addUserDetailsToSharedPreferences(this,userDetails);
                // The transition is set both before and after finish so that the fade applies to
                // the closing screen.
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen with the same fade without calling super, and nothing typed is
        // saved.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
