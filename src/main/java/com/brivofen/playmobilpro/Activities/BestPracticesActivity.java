/*
 * Lists the best practice categories. A GET to get_categories returns JSON, and
 * postGetBestPracticesCatagories maps the whole reply, stores the list in MainStorageUtils and
 * shows it in a vertical RecyclerView through BestPractiesAdapter. The adapter reports taps back
 * through onPracticeSelected, which serializes the chosen category to JSON and opens
 * BestPracticesCategoryMainActivity with it. populateData builds the same list from a bundled
 * asset file that has the same shape as the server reply. The submit button opens
 * AddBestPracticeActivity with an empty title, and the same three immersive-mode hooks as the
 * other screens keep the system bars hidden.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivofen.playmobilpro.Adapters.BestPractiesAdapter;
import com.brivofen.playmobilpro.Models.BestPracticeCatagory;
import com.brivofen.playmobilpro.Models.BestPracticesCategoryMain;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.ProgressDialogBox;
import com.brivofen.playmobilpro.Utils.RemoteDBHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BestPracticesActivity extends AppCompatActivity implements View.OnClickListener, BestPractiesAdapter.OnItemSelected {

    Button submitImagesBtn;
    RecyclerView practicesRecyclerView;
    BestPractiesAdapter bestPractiesAdapter;
    /**
     * These card fields are not bound in initViews, so they stay null in this class.
     */
    CardView educationBtn, humanResourceBtn, businessTrainingBtn, projectManagmentBtn, designThinkingBtn, supplyChainBtn, protoTypingBtn, therapyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveness();
        // Immersive flags are set on the decor view before the content view. The focus hook below
        // applies them again once the window is shown.
        setContentView(R.layout.activity_best_practices_new);
        init();
        // The views must already be bound, since the reply handler sets the adapter on
        // practicesRecyclerView.
        getBestPracticesCatagories();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void getBestPracticesCatagories() {
        ProgressDialogBox.setProgressBar(this);
        String url = AppConfig.API_URL + "get_categories";
        // Both lists stay empty because get_categories takes no parameters; a name and its value
        // go at the same index in each list.
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // The handler is named by a string, so renaming postGetBestPracticesCatagories means
        // changing this string too.
        RemoteDBHelper.getRequest(
                this,
                url,
                RemoteDBHelper.GET,
                params,
                values,
                this,
                "postGetBestPracticesCatagories",
                "getBestPracticesCatagoriesTag");
    }

    public void postGetBestPracticesCatagories(BestPracticesActivity activity, String result) {

        try {
            JSONObject jObj = new JSONObject(result);
            // msg and data are read only to require them; a missing key, or a data value that is
            // not an array, throws and ends in the catch below.
            int code = jObj.getInt("code");
            jObj.getString("msg");
            jObj.getJSONArray("data");

            // Only code 100 builds the list; any other code leaves the RecyclerView without an
            // adapter.
            if (code == 100) {

                // Unlike the detail screen, Gson maps the full reply text, not just data, so
                // BestPracticesCategoryMain must match the whole envelope.
                BestPracticesCategoryMain bestPractice = new GsonBuilder().create()
                        .fromJson(result, BestPracticesCategoryMain.class);

                // The list is also kept in the MainStorageUtils singleton, so other screens can
                // read it after this one has loaded.
                MainStorageUtils.getInstance().setBestPractices(bestPractice.getBestPractices());

                // This activity is passed twice: once as the context and once as the
                // OnItemSelected listener that receives taps.
                bestPractiesAdapter = new BestPractiesAdapter(this, this, bestPractice.getBestPractices());
                LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                practicesRecyclerView.setLayoutManager(manager);
                practicesRecyclerView.setAdapter(bestPractiesAdapter);

            }

        } catch (JSONException e) {
            // A malformed reply is only logged, and the list stays empty.
            e.printStackTrace();
        }

    }


    private void populateData() {

        // The bundled asset file is parsed with the same model as the network reply, so both must
        // share one JSON shape.
        BestPracticesCategoryMain bestPractice = new GsonBuilder().create()
                .fromJson(loadJSONFromAsset(), BestPracticesCategoryMain.class);


       bestPractiesAdapter = new BestPractiesAdapter(this, this, bestPractice.getBestPractices());
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        practicesRecyclerView.setLayoutManager(manager);
        practicesRecyclerView.setAdapter(bestPractiesAdapter);
    }

    /**
     * Returns the asset text decoded as UTF-8, or null if opening or reading the asset throws an
     * IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("best_practices_response.json");

            // available() gives the byte count used to size the buffer, and a single read fills
            // it.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the error is logged and null is returned instead of partial text.
            return null;
        }
        return json;
    }

    private void init() {
        initViews();
        bindViewListeners();

    }

    private void initViews() {

        // Only these two views are bound; the category cards come from the adapter's rows.
        submitImagesBtn = findViewById(R.id.submit_images_btn);
        practicesRecyclerView = findViewById(R.id.recycler_view);

    }


    private void bindViewListeners() {
        // This button has its own listener, so a click on it never reaches the activity's onClick.
        submitImagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BestPracticesActivity.this, AddBestPracticeActivity.class);
                // An empty title means no category is chosen; the category screen passes its
                // category name in this extra instead.
                intent.putExtra("title", "");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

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
        // The listener sets the flags again whenever the FULLSCREEN bit clears, which means the
        // status bar has come back.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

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
        // The flags are applied again only on gaining focus, which restores the hidden bars after
        // a dialog or another activity.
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
    public void onPracticeSelected(BestPracticeCatagory catagory) {

        // The category travels as JSON in the dataBundle extra, and
        // BestPracticesCategoryMainActivity parses it back with Gson.
        String bestPracticeAsString = new Gson().toJson(catagory);
        Intent intent = new Intent(BestPracticesActivity.this, BestPracticesCategoryMainActivity.class);
        intent.putExtra("dataBundle", bestPracticeAsString);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holds the category image, title and card container found in one item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView catImage;
        TextView catTitle;
        CardView mainContainer;

        ViewHolder(View view) {
            super(view);
            catImage = view.findViewById(R.id.cat_image);
            catTitle = view.findViewById(R.id.cat_title);
            mainContainer = view.findViewById(R.id.main_container);
        }

    }
}
