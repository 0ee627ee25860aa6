/*
 * Shows one best practice. The id from the starting intent is posted to the getBestPracticeDetail
 * endpoint, and the JSON reply fills in the author's details and, when there is one, a main image.
 * onCreate binds the views before sending the request, so the result handler
 * postGetPracticeCategoryData has views to write into. The handler keeps the main image URL in
 * urlMainImage, which onClick passes on to ImageActivity. Three hooks keep the system bars hidden:
 * the flags set at creation, a listener that sets them again when the status bar comes back, and a
 * reset each time the window regains focus.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.brivofen.playmobilpro.Models.BestPracticesDetailMain;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.ProgressDialogBox;
import com.brivofen.playmobilpro.Utils.RemoteDBHelper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BestPracticeDetailActivity extends AppCompatActivity implements View.OnClickListener {

    TextView profTitleTextView, linkedInUrlTextView, emailTextView, userNameTextView, companyNameTextView;
    CircleImageView profileImage;
    String practiceID;
    ImageView imageViewMain;
    String urlImage1;
    String urlImage2;
    /**
     * Set only when the reply has a non-empty main image. imageViewMain stays GONE until then, so
     * it can only be clicked once this holds a URL.
     */
    String urlMainImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_practice_detail);
        applyImmersiveness();
        // This is null if the intent has no practiceID extra; it is sent unchanged as the id
        // parameter.
        practiceID = getIntent().getStringExtra("practiceID");

        // The views must be looked up before the request goes out, because the result handler
        // writes straight into these fields.
        init();
        getPracticeCategoryData(practiceID);
        populateData();
    }

    private void populateData() {
    }

    private void init() {
        initViews();
        bindViewListeners();
    }

    private void initViews() {


        linkedInUrlTextView = findViewById(R.id.linked_in_url_text_view);
        emailTextView = findViewById(R.id.email_text_view);
        profileImage = findViewById(R.id.profile_image);
        userNameTextView = findViewById(R.id.user_name_text_view);
        profTitleTextView = findViewById(R.id.prof_title_text_view);
        companyNameTextView = findViewById(R.id.company_name_text_view);

        imageViewMain = findViewById(R.id.image_view_main);
        // Hidden from the start, so no empty, clickable image shows for practices without a main
        // image.
        imageViewMain.setVisibility(View.GONE);

    }

    private void bindViewListeners() {

        imageViewMain.setOnClickListener(this);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes the inflation of this activity's layouts
        // pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void applyImmersiveness() {
        // With sticky immersive mode, a swipe shows the bars only for a moment. The layout flags
        // keep the content sized as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // A clear FULLSCREEN bit means the status bar is showing, so the full flag set
                // from above is applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // The system bars are visible: hide them again.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again only when focus is gained, so returning from another window
        // hides the bars once more.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void getPracticeCategoryData(String id) {
        ProgressDialogBox.setProgressBar(this);
        // The params and values lists pair up by position, so "id" here goes with the practice id
        // added below.
        String url = AppConfig.API_URL + "getBestPracticeDetail";
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        params.add("id");
        values.add(id);
        // The handler is named by a string, not referenced, so renaming
        // postGetPracticeCategoryData means changing this string too.
        RemoteDBHelper.getRequest(
                this,
                url,
                RemoteDBHelper.POST,
                params,
                values,
                this,
                "postGetPracticeCategoryData",
                "getPracticeCategoryDataTag");
    }

    public void postGetPracticeCategoryData(BestPracticeDetailActivity activity, String result) {

        try {
            JSONObject jObj = new JSONObject(result);
            // getInt, getString and getJSONObject throw if a key is missing or has the wrong type.
            // msg is read only to require that it exists, and data must be an object, not an
            // array.
            int code = jObj.getInt("code");
            jObj.getString("msg");
            JSONObject data = jObj.getJSONObject("data");

            // Only code 100 touches the views; any other code leaves the screen as laid out.
            if (code == 100) {

                // The data object is turned back into text so Gson can map it onto
                // BestPracticesDetailMain.
                BestPracticesDetailMain bestPractice = new GsonBuilder().create()
                        .fromJson(data.toString(), BestPracticesDetailMain.class);

                linkedInUrlTextView.setText(bestPractice.getUserDetails().getLinkedInUrl());
                emailTextView.setText(bestPractice.getUserDetails().getEmail());
                companyNameTextView.setText(bestPractice.getUserDetails().getCompanyName());
                profTitleTextView.setText(bestPractice.getUserDetails().getProfTitle());
                userNameTextView.setText(bestPractice.getUserDetails().getFullName());
                // Picasso loads the profile picture in the background and sets it on the circle
                // view when it arrives.
                Picasso.get().load(bestPractice.getUserDetails().getProfilePicture()).into(profileImage);


                // An empty main image string means there is no image, and the view stays GONE.
                if (!bestPractice.getBestPracticesDetail().getMainImg().equals("")) {
                    urlMainImage = bestPractice.getBestPracticesDetail().getMainImg();
                        // Picasso scales the image to 200 by 200 pixels and crops the centre to
                        // fill that square.
                        Picasso.get().load(urlMainImage).resize(200, 200).centerCrop().into(imageViewMain);
                        imageViewMain.setVisibility(View.VISIBLE);
                }


            }

        } catch (JSONException e) {
            // A parse failure is only logged, and the views keep their layout defaults.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ImageActivity.class);

        // Only the main image registers this activity as its click listener, so this is the only
        // case.
        switch (v.getId()){
            case R.id.image_view_main:
                intent.putExtra("url", urlMainImage);
                break;
        }

        // ImageActivity shows the image whose URL arrives in the url extra.
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }
}
