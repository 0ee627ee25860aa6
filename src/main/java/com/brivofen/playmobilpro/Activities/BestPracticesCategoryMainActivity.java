/*
 * Shows one best practice category. It gets the category as JSON in the dataBundle extra, fills
 * the heading and description from it at once, and posts the category name to
 * getBestPracticesbyTitle for the practices in it. The reply handler, postGetPracticeCategoryData,
 * shows those practices in a two-column grid through PractiesAdapter. Tapping a practice opens its
 * main image in ImageActivity, and the add button opens AddBestPracticeActivity with this
 * category's name. The same immersive-mode hooks as the other screens keep the system bars hidden.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.brivofen.playmobilpro.Adapters.PractiesAdapter;
import com.brivofen.playmobilpro.Models.BestPractice;
import com.brivofen.playmobilpro.Models.BestPracticeCatagory;
import com.brivofen.playmobilpro.Models.BestPracticesMain;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.ProgressDialogBox;
import com.brivofen.playmobilpro.Utils.RemoteDBHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BestPracticesCategoryMainActivity extends AppCompatActivity implements PractiesAdapter.OnItemSelected, View.OnClickListener {

    RecyclerView practicesRecyclerView;
    Button addBestPractice;
    PractiesAdapter practiesAdapter;
    /**
     * Parsed from the intent in onCreate and read by populateData, the request and the add button,
     * so everything else in the screen depends on it.
     */
    BestPracticeCatagory bestPractice;
    TextView headingTextView, descriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyImmersiveness();
        setContentView(R.layout.activity_best_practices_child);
        // The extra is the Gson JSON written by BestPracticesActivity.onPracticeSelected, so both
        // sides must map the same BestPracticeCatagory fields.
        bestPractice = new GsonBuilder().create()
                .fromJson(getIntent().getExtras().getString("dataBundle"), BestPracticeCatagory.class);

        // init has to run before populateData, which writes into headingTextView and
        // descriptionTextView.
        init();
        getPracticeCategoryData(bestPractice.getName());
        // The heading and description come from the passed category, so they show before the
        // network reply arrives.
        populateData();

    }

    private void getPracticeCategoryData(String title) {
        ProgressDialogBox.setProgressBar(this);
        String url = AppConfig.API_URL + "getBestPracticesbyTitle";
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // The category name is sent as the Constants.PARAMS_TITLE parameter; names and values are
        // paired by their index in the two lists.
        params.add(Constants.PARAMS_TITLE);
        values.add(title);
        // The handler is named by a string, so renaming postGetPracticeCategoryData means changing
        // this string too.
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

    public void postGetPracticeCategoryData(BestPracticesCategoryMainActivity activity, String result) {

        try {
            JSONObject jObj = new JSONObject(result);
            // msg and data are read only to require them; a data value that is not an array throws
            // and ends in the catch below.
            int code = jObj.getInt("code");
            jObj.getString("msg");
            jObj.getJSONArray("data");

            // Only code 100 fills the grid; any other code leaves the RecyclerView without an
            // adapter.
            if (code == 100) {

                // Gson maps the full reply object onto BestPracticesMain, so the model must match
                // the whole envelope, not just data.
                BestPracticesMain bestPractice = new GsonBuilder().create()
                        .fromJson(jObj.toString(), BestPracticesMain.class);

                practiesAdapter = new PractiesAdapter(this, this, bestPractice.getBestPractices());
                // The grid has two columns, and items fill it row by row.
                GridLayoutManager manager = new GridLayoutManager(this, 2);
                practicesRecyclerView.setLayoutManager(manager);
                practicesRecyclerView.setAdapter(practiesAdapter);

            }

        } catch (JSONException e) {
            // A parse failure is only logged, so the grid stays empty while the heading and
            // description remain.
            e.printStackTrace();
        }

    }

    private void populateData() {


        headingTextView.setText(bestPractice.getName());
        descriptionTextView.setText(bestPractice.getDescription());


    }

    private void init() {
        initViews();
        bindViewListeners();
    }

    private void initViews() {

        practicesRecyclerView = findViewById(R.id.practices_recycler_view);

        descriptionTextView = findViewById(R.id.text2);
        // ScrollingMovementMethod lets a long description scroll inside the text view's own
        // bounds.
        descriptionTextView.setMovementMethod(new ScrollingMovementMethod());

        headingTextView = findViewById(R.id.heading_text_view);

        addBestPractice = findViewById(R.id.add_best_practice);
    }

    private void bindViewListeners() {
        // The add button is the only view that uses the activity as its click listener, which
        // onClick's switch relies on.
        addBestPractice.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void applyImmersiveness() {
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

                // A clear FULLSCREEN bit means the status bar is showing, so the full flag set is
                // applied again.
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
        // The flags are applied again only when focus returns to this window.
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

    @Override
    public void onPracticeSelected(BestPractice practice) {
        Intent intent = new Intent(BestPracticesCategoryMainActivity.this, ImageActivity.class);
        // This uses the same url extra key that the detail screen gives ImageActivity.
        intent.putExtra("url", practice.getMainImg());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_best_practice:
                Intent intent = new Intent(BestPracticesCategoryMainActivity.this, AddBestPracticeActivity.class);
                // The new practice is tied to this category by its name; the top-level list sends
                // an empty title instead.
                intent.putExtra("title", bestPractice.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }
}
