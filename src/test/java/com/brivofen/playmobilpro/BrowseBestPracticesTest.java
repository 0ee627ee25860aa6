/*
 * Exercises the best-practice screens against the server that TestApi.pointAppAtServer sets up
 * before each test. Tests seed practices and users with TestApi.post and open each screen from the
 * intent the previous screen recorded. Because the replies arrive asynchronously, they poll with
 * TestApi.waitUntil before asserting. The last two tests cover a reply code other than 100 and a
 * request to a closed port, which must broadcast a network error and leave the list without an
 * adapter.
 */
package com.brivofen.playmobilpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.playmobilpro.Activities.BestPracticeDetailActivity;
import com.brivofen.playmobilpro.Activities.BestPracticesActivity;
import com.brivofen.playmobilpro.Activities.BestPracticesCategoryMainActivity;
import com.brivofen.playmobilpro.Activities.DashboardActivity;
import com.brivofen.playmobilpro.Activities.ImageActivity;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.NetworkUtil;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing categories, a category's practices and a practice's detail, and the full-size image,
 * against the API stand-in, and the error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseBestPracticesTest {

    @Before
    public void setUp() throws Exception {
        TestApi.pointAppAtServer();
        // Registers Picasso's provider under its authority so Picasso has a context when
        // ImageActivity and the grids load images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brivofen.playmobilpro.com.squareup.picasso");
    }

    /**
     * Asserts that the recorded intent targets the expected class before building it, so wrong
     * navigation fails here instead of as a ClassCastException or an odd screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, so without this pass
     * findViewHolderForAdapterPosition returns null. Only positions that fit in the fixed
     * 1080x1920 area get a holder.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Posts a practice with a generated image file as main_img; an empty userId leaves it without
     * an author. Returns the new id read from data.id in the reply.
     */
    private static String addPractice(String title, String userId) throws Exception {
        File image = TestApi.imageFile(RuntimeEnvironment.getApplication().getCacheDir(), "seed.jpg", 2000);
        JSONObject answer = TestApi.post("addBestPractices", "title", title, "paragraph1", "", "status", "1",
                "main_img", image.getPath(), "date_time", "2026-12-16 10:00:00", "user_id_FK", userId);
        return answer.getJSONObject("data").getString("id");
    }

    @Test
    public void categoriesOpenTheirPracticesAndAPracticeItsImage() throws Exception {
        addPractice("Therapy", "");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.best_practices_btn).performClick();
        final BestPracticesActivity categories = open(BestPracticesActivity.class, shadowOf(dashboard).getNextStartedActivity());
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The screen shows a ProgressDialog while it loads, and the dialog must be gone once the
        // adapter is set.
        assertTrue(progress instanceof ProgressDialog);
        final RecyclerView list = categories.findViewById(R.id.recycler_view);
        TestApi.waitUntil(() -> list.getAdapter() != null);
        assertFalse(progress.isShowing());
        // The category count stays at 8 regardless of how many practices were added. The same
        // categories are also kept in MainStorageUtils.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(8, MainStorageUtils.getInstance().getBestPractices().size());

        // Position 7 is the eighth and last row, and the test relies on the server listing Therapy
        // there.
        View therapyRow = laidOut(list).findViewHolderForAdapterPosition(7).itemView;
        assertEquals("Therapy", ((TextView) therapyRow.findViewById(R.id.cat_title)).getText().toString());
        therapyRow.performClick();
        BestPracticesCategoryMainActivity category = open(BestPracticesCategoryMainActivity.class,
                shadowOf(categories).getNextStartedActivity());
        assertEquals("Therapy", Screens.text(category, R.id.heading_text_view));
        assertTrue(Screens.text(category, R.id.text2).startsWith("Play in counselling"));
        final RecyclerView grid = category.findViewById(R.id.practices_recycler_view);
        TestApi.waitUntil(() -> grid.getAdapter() != null);
        // The grid holds exactly the one practice seeded into Therapy at the start of the test.
        assertEquals(1, grid.getAdapter().getItemCount());
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent image = shadowOf(category).getNextStartedActivity();
        // The image URL points at the same local server, so ImageActivity can actually fetch it.
        assertTrue(image.getStringExtra("url").startsWith("http://127.0.0.1:"));
        open(ImageActivity.class, image);
    }

    @Test
    public void imageActivityLoadsItsUrlWithPicasso() throws Exception {
        String id = addPractice("Education", "");
        // The detail reply nests the practice under data.BestPracticeDetail, and its main_img is
        // the full URL of the uploaded file.
        String url = TestApi.post("getBestPracticeDetail", "id", id)
                .getJSONObject("data").getJSONObject("BestPracticeDetail").getString("main_img");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", url);
        final ImageView imageView = open(ImageActivity.class, intent).findViewById(R.id.image_view);
        // The drawable appears only after Picasso finishes its background load, hence the polling.
        TestApi.waitUntil(() -> imageView.getDrawable() != null);
    }

    @Test
    public void detailShowsTheAuthorAndOpensTheMainImage() throws Exception {
        // The id returned by updateProfile becomes the practice's user_id_FK, which is how the
        // detail screen finds the author fields checked below.
        String userId = TestApi.post("updateProfile", "full_name", "Rui Costa", "email", "rui@play.example",
                "prof_title", "Coach", "company_name", "Bricks Ltd", "linkedin_url", "https://in.example/rui")
                .getJSONObject("data").getString("id");
        String id = addPractice("Prototyping", userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestPracticeDetailActivity.class)
                .putExtra("practiceID", id);
        final BestPracticeDetailActivity detail = open(BestPracticeDetailActivity.class, intent);
        // The progress dialog closing marks the detail reply as handled.
        TestApi.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rui Costa", Screens.text(detail, R.id.user_name_text_view));
        assertEquals("Coach", Screens.text(detail, R.id.prof_title_text_view));
        assertEquals("Bricks Ltd", Screens.text(detail, R.id.company_name_text_view));
        assertEquals("rui@play.example", Screens.text(detail, R.id.email_text_view));
        assertEquals("https://in.example/rui", Screens.text(detail, R.id.linked_in_url_text_view));
        View mainImage = detail.findViewById(R.id.image_view_main);
        assertEquals(View.VISIBLE, mainImage.getVisibility());
        mainImage.performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        // The server names each upload with the practice id followed by an underscore.
        assertTrue(image.getStringExtra("url").contains("/uploads/" + id + "_"));
    }

    @Test
    public void aCodeOtherThan100LeavesTheGridEmpty() throws Exception {
        // A category with an empty name gets a reply code other than 100. The screen then hides
        // its dialog without ever setting an adapter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BestPracticesCategoryMainActivity.class)
                .putExtra("dataBundle", "{\"name\":\"\",\"description\":\"\"}");
        final BestPracticesCategoryMainActivity category = open(BestPracticesCategoryMainActivity.class, intent);
        TestApi.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) category.findViewById(R.id.practices_recycler_view)).getAdapter());
    }

    @Test
    public void aFailedRequestBroadcastsANetworkErrorAndCallsNothing() throws Exception {
        // With the app pointed at a closed port the request fails. The receiver registered through
        // NetworkUtil is how the test learns this, since no adapter or callback runs.
        TestApi.pointAppAtClosedPort();
        final AtomicBoolean networkError = new AtomicBoolean();
        NetworkUtil.registerNetworkErrorBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                networkError.set(true);
            }
        }, RuntimeEnvironment.getApplication());
        BestPracticesActivity categories = Robolectric.buildActivity(BestPracticesActivity.class).setup().get();
        TestApi.waitUntil(networkError::get);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) categories.findViewById(R.id.recycler_view)).getAdapter());
        assertNotNull(categories);
    }
}
