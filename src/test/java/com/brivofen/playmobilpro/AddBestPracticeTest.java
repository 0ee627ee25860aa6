/*
 * Robolectric tests that drive AddBestPracticeActivity through its real views and dialogs, then
 * check the stored practices by querying the server through TestApi. setUp points the app at the
 * server, registers Picasso's content provider and grants camera and storage permissions. The
 * helpers open the screen, pick an image from the gallery or through LibraryActivity's selection
 * mode, and submit. The tests cover a topic chosen in a dialog or preset by a category, the
 * topic-then-image checks, compression of large images and failure handling.
 */
package com.brivofen.playmobilpro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brivofen.playmobilpro.Activities.AddBestPracticeActivity;
import com.brivofen.playmobilpro.Activities.BestPracticesActivity;
import com.brivofen.playmobilpro.Activities.BestPracticesCategoryMainActivity;
import com.brivofen.playmobilpro.Activities.LibraryActivity;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a best practice, against the API stand-in, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBestPracticeTest {
    private static final String FAILURE = "Unable to add best practice. Please try again later.";

    @Before
    public void setUp() throws Exception {
        TestApi.pointAppAtServer();
        // Picasso initialises itself from this provider, which Robolectric does not create on its
        // own. Without it Picasso.get() would fail.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brivofen.playmobilpro.com.squareup.picasso");
        // The grants are made on the application's shadow, so every activity built later in the
        // test sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static AddBestPracticeActivity openAdd(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBestPracticeActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(AddBestPracticeActivity.class, intent).setup().get();
    }

    private static void pickFromGallery(AddBestPracticeActivity add, File image) {
        add.findViewById(R.id.first_image).performClick();
        // The first image slot opens a dialog whose gallery button starts an activity for result.
        // The helper answers that request with a file URI, as if the picker had returned it.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Picks the first image of the library folder through LibraryActivity's selection mode. */
    private static void pickFromLibrary(AddBestPracticeActivity add) {
        add.findViewById(R.id.first_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pro_btn).performClick();
        Intent selection = shadowOf(add).getNextStartedActivityForResult().intent;
        assertTrue(selection.getBooleanExtra("isImageSelection", false));
        // The selection Intent is replayed into a real LibraryActivity, and the File it returns is
        // fed back to the add screen. The click at position 0 picks the alphabetically first image
        // in the library folder.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, selection).setup().get();
        ((ListView) library.findViewById(R.id.library_list_view)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        shadowOf(add).receiveResult(selection, Activity.RESULT_OK, shadowOf(library).getResultIntent());
    }

    private static JSONArray practicesOf(String title) throws Exception {
        return TestApi.post("getBestPracticesbyTitle", "title", title).getJSONArray("data");
    }

    private static void submitAndWait(AddBestPracticeActivity add) throws Exception {
        ShadowToast.reset();
        add.findViewById(R.id.submit_btn).performClick();
        // ShadowToast was reset just before the click, so the wait ends at the first toast from
        // this submission. Both the success and failure paths asserted below show one.
        TestApi.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aTopicChosenFromTheKeptCategoriesAndAGalleryImageAreStored() throws Exception {
        // User id 7 is stored first so the test can check it comes back as user_id_FK on the new
        // practice.
        MainStorageUtils.addDefaultSharedPreferences(RuntimeEnvironment.getApplication(), Constants.USER_ID, "7");
        BestPracticesActivity categories = Robolectric.buildActivity(BestPracticesActivity.class).setup().get();
        final RecyclerView list = categories.findViewById(R.id.recycler_view);
        TestApi.waitUntil(() -> list.getAdapter() != null);
        categories.findViewById(R.id.submit_images_btn).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        // Coming from the category list, the title extra is empty, which leaves the topic to be
        // chosen in the spinner dialog.
        assertEquals("", intent.getStringExtra("title"));
        AddBestPracticeActivity add = Robolectric.buildActivity(AddBestPracticeActivity.class, intent).setup().get();

        add.findViewById(R.id.spinner_view).performClick();
        ListView topics = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The topic dialog offers 8 entries. Index 4, the fifth, is the topic this test reads back
        // as Design Thinking.
        assertEquals(8, topics.getCount());
        topics.performItemClick(null, 4, 4);
        // The count is taken before submitting so the assertion below can require exactly one new
        // practice.
        int before = practicesOf("Design Thinking").length();
        pickFromGallery(add, TestApi.imageFile(add.getCacheDir(), "small.jpg", 2000));
        submitAndWait(add);

        assertEquals("Best practice added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JSONArray stored = practicesOf("Design Thinking");
        assertEquals(before + 1, stored.length());
        JSONObject practice = stored.getJSONObject(stored.length() - 1);
        assertEquals("1", practice.getString("status"));
        assertEquals("7", practice.getString("user_id_FK"));
        // date_time must look like yyyy-MM-dd HH:mm:ss, with two-digit parts.
        assertTrue(practice.getString("date_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        try (InputStream image = new URL(practice.getString("main_img")).openStream()) {
            // The uploaded image has the same size as the first file the activity kept in its
            // files directory.
            assertEquals(add.getFilesDir().listFiles()[0].length(), image.readAllBytes().length);
        }
    }

    @Test
    public void aCategoryPresetsTheTopicAndALibraryImageIsSentAsItIs() throws Exception {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), BestPracticesCategoryMainActivity.class)
                .putExtra("dataBundle", "{\"name\":\"Supply Chain\",\"description\":\"d\"}");
        BestPracticesCategoryMainActivity categoryScreen = Robolectric.buildActivity(BestPracticesCategoryMainActivity.class, category).setup().get();
        categoryScreen.findViewById(R.id.add_best_practice).performClick();
        Intent intent = shadowOf(categoryScreen).getNextStartedActivity();
        AddBestPracticeActivity add = Robolectric.buildActivity(AddBestPracticeActivity.class, intent).setup().get();
        // 3000 bytes stays under 100 KB, so the library file must come back byte for byte the same
        // size.
        File libraryImage = TestApi.imageFile(LibraryActivity.getLibraryFolder(add), "board.jpg", 3000);

        pickFromLibrary(add);
        submitAndWait(add);
        JSONArray stored = practicesOf("Supply Chain");
        String url = stored.getJSONObject(stored.length() - 1).getString("main_img");
        try (InputStream image = new URL(url).openStream()) {
            assertEquals(libraryImage.length(), image.readAllBytes().length);
        }
    }

    @Test
    public void submitNeedsATopicFirstThenAnImage() throws Exception {
        AddBestPracticeActivity add = openAdd("");
        // With an empty title the topic check fires before the image check, and no dialog appears.
        add.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select topic first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        add = openAdd("Therapy");
        add.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select image first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anImageOf100KbOrMoreIsCompressedBeforeItIsSent() throws Exception {
        AddBestPracticeActivity add = openAdd("Education");
        // 100 * 1024 is 102400 bytes, so the stored image must come back under 51200 bytes.
        File large = TestApi.imageFile(LibraryActivity.getLibraryFolder(add), "large.jpg", 100 * 1024);
        pickFromLibrary(add);
        submitAndWait(add);
        JSONArray stored = practicesOf("Education");
        String url = stored.getJSONObject(stored.length() - 1).getString("main_img");
        try (InputStream image = new URL(url).openStream()) {
            assertTrue(image.readAllBytes().length < large.length() / 2);
        }
    }

    @Test
    public void aRefusalOrNoAnswerShowsTheFailureToastAndTheScreenStays() throws Exception {
        AddBestPracticeActivity add = openAdd("Education");
        pickFromGallery(add, TestApi.imageFile(add.getCacheDir(), "small.jpg", 2000));
        // The image is picked before the server is swapped, so only the upload meets the unknown
        // service and then the closed port.
        TestApi.pointAppAtUnknownService();
        submitAndWait(add);
        assertEquals(FAILURE, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        TestApi.pointAppAtClosedPort();
        submitAndWait(add);
        assertEquals(FAILURE, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
