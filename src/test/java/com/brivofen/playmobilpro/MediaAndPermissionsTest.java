/*
 * Drives the photo, video and library buttons and the add-practice screen through Android's
 * runtime permissions. Some tests grant permissions up front on the shadow application so the
 * buttons act at once. Others leave them ungranted and answer each request with answer(), which
 * feeds the result back through Activity's hidden dispatchRequestPermissionsResult as the platform
 * does. Saved media lands in LibraryActivity.getLibraryFolder, which library() lists; the tests
 * also check that each grant resumes the pending action.
 */
package com.brivofen.playmobilpro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivofen.playmobilpro.Activities.AddBestPracticeActivity;
import com.brivofen.playmobilpro.Activities.DashboardActivity;
import com.brivofen.playmobilpro.Activities.ImageEditingActivity;
import com.brivofen.playmobilpro.Activities.LibraryActivity;
import com.brivofen.playmobilpro.Activities.VideoActivity;
import com.myhexaville.smartimagepicker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo, video, library and the permissions they ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndPermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA, MICROPHONE = Manifest.permission.RECORD_AUDIO;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Granting on the shadow application makes checkSelfPermission report these names as granted
     * for every activity.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Returns the last request on record, which is an earlier one if this click asked for nothing.
     */
    private static ShadowActivity.PermissionsRequest tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * listFiles returns null when the folder does not exist, so callers use it only after
     * something has been saved.
     */
    private static File[] library() {
        return LibraryActivity.getLibraryFolder(RuntimeEnvironment.getApplication()).listFiles();
    }

    private static int[] results(int count, int result) {
        int[] results = new int[count];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void aPickedPhotoOpensInTheEditorWhichSavesItToTheLibrary() throws Exception {
        grant(CAMERA);
        grant(STORAGE);
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.photo_btn).performClick();
        // With camera and storage already granted, the photo button starts a chooser for a result
        // instead of asking for permissions.
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        File photo = TestApi.imageFile(dashboard.getCacheDir(), "photo.jpg", 0);
        // receiveResult routes the picked file's Uri into the dashboard's onActivityResult. That
        // in turn starts the editor with a plain startActivity.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent editing = shadowOf(dashboard).getNextStartedActivity();
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editing).setup().get();
        assertTrue(((ImageView) editor.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals(1, library().length);
        // Saving writes exactly one non-empty .jpg into the library folder.
        assertTrue(library()[0].getName().endsWith(".jpg") && library()[0].length() > 0);
    }

    @Test
    public void aRecordedVideoIsKeptInTheLibrary() throws Exception {
        grant(MICROPHONE, CAMERA);
        grant(STORAGE);
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.video_btn).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Intent record = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri recorded = Uri.parse("content://media/external/video/media/1");
        // These are arbitrary bytes; the test only checks that the library file is an exact copy
        // of them.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // The shadow content resolver serves this stream for the recorded Uri, which is where the
        // video screen reads the capture from.
        shadowOf(video.getContentResolver()).registerInputStream(recorded, new ByteArrayInputStream(bytes));
        shadowOf(video).receiveResult(record, Activity.RESULT_OK, new Intent().setData(recorded));
        assertTrue(video.isFinishing());
        assertArrayEquals(bytes, Files.readAllBytes(library()[0].toPath()));
    }

    @Test
    public void theLibraryListsItsFolderAndOnlyImagesWhenSelecting() throws Exception {
        TestApi.imageFile(LibraryActivity.getLibraryFolder(RuntimeEnvironment.getApplication()), "a.jpg", 0);
        new File(LibraryActivity.getLibraryFolder(RuntimeEnvironment.getApplication()), "b.mp4").createNewFile();
        grant(STORAGE);
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.library_btn).performClick();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Without the selection extra, every file in the folder is listed, including the .mp4.
        assertEquals(2, ((ListView) library.findViewById(R.id.library_list_view)).getCount());

        Intent selecting = new Intent(library, LibraryActivity.class).putExtra("isImageSelection", true);
        library = Robolectric.buildActivity(LibraryActivity.class, selecting).setup().get();
        ListView images = library.findViewById(R.id.library_list_view);
        // In selection mode only the .jpg remains.
        assertEquals(1, images.getCount());
        // The item click passes a null view, so the selection listener has to work from the
        // position alone.
        images.performItemClick(null, 0, 0);
        assertEquals("a.jpg", ((File) shadowOf(library).getResultIntent().getSerializableExtra("filePath")).getName());
    }

    /** Answers the pending permission request the way Android delivers it: all granted or all denied. */
    private static void answer(Activity activity, boolean granted) {
        // The request answered is always the latest one, so each call to answer must follow the
        // tap or grant that raised it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            // Granting before dispatching keeps checkSelfPermission consistent with the results
            // array when the activity moves on to its next request.
            grant(request.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results(request.requestedPermissions.length,
                        granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED));
        // dispatchRequestPermissionsResult is not public, so it is reached by reflection. It reads
        // the two extras above and calls onRequestPermissionsResult with the request code.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static String[] lastRequested(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void videoAsksMicrophoneThenCameraThenStorageAndGrantsResumeIt() {
        DashboardActivity dashboard = dashboard();
        // Traced: video first asks for the microphone alone. A grant leads to camera, and a denial
        // ends the chain. A new tap asks for camera again as a fresh request, then storage, and
        // only then starts VideoActivity.
        assertArrayEquals(new String[]{MICROPHONE}, tap(dashboard, R.id.video_btn).requestedPermissions);
        answer(dashboard, true);
        assertArrayEquals(new String[]{CAMERA}, lastRequested(dashboard));
        answer(dashboard, false);
        ShadowActivity.PermissionsRequest denied = shadowOf(dashboard).getLastRequestedPermission();
        ShadowActivity.PermissionsRequest asked = tap(dashboard, R.id.video_btn);
        assertNotSame(denied, asked);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        answer(dashboard, true);
        assertArrayEquals(STORAGE, lastRequested(dashboard));
        answer(dashboard, true);
        assertEquals(VideoActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheCameraHeldAMicrophoneGrantAsksStorageBeforeVideoOpens() {
        // With the camera already held, the microphone grant skips camera and asks for storage
        // directly.
        grant(CAMERA);
        DashboardActivity dashboard = dashboard();
        tap(dashboard, R.id.video_btn);
        answer(dashboard, true);
        assertArrayEquals(STORAGE, lastRequested(dashboard));
    }

    /** Hands a picked image to a screen the way Android does after it recreated that screen. */
    private static void pickAfterRecreation(ActivityController<? extends Activity> screen) {
        // recreate destroys the activity and builds a new instance, so whatever the earlier picker
        // setup kept on the old instance is gone. onActivityResult is protected, hence the
        // reflection.
        Activity recreated = screen.recreate().get();
        ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, ImagePicker.PICK_IMAGE_REQUEST_CODE),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://media/1"))));
    }

    @Test
    public void aPickReachingARecreatedDashboardOrAddScreenIsDroppedWithoutACrash() {
        grant(CAMERA);
        grant(STORAGE);
        // The test passes as long as neither delivery throws; the photo click sets up a pick on
        // the old dashboard before the recreation.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.photo_btn).performClick();
        pickAfterRecreation(dashboard);
        pickAfterRecreation(Robolectric.buildActivity(AddBestPracticeActivity.class,
                new Intent().putExtra("title", "Therapy")).setup());
    }

    @Test
    public void addBestPracticeAsksCameraThenStorageAndTheGrantsResumeTheGallery() {
        AddBestPracticeActivity add = Robolectric.buildActivity(AddBestPracticeActivity.class,
                new Intent().putExtra("title", "Therapy")).setup().get();
        add.findViewById(R.id.first_image).performClick();
        // The first image opens a dialog, and its gallery button is what triggers the permission
        // chain.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        assertArrayEquals(new String[]{CAMERA}, lastRequested(add));
        answer(add, true);
        assertArrayEquals(STORAGE, lastRequested(add));
        answer(add, true);
        // After both grants, the gallery opens as a chooser started for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(add).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theSecondDenialShowsTheDialogThatOpensThisAppsSettings() {
        DashboardActivity dashboard = dashboard();
        tap(dashboard, R.id.library_btn);
        answer(dashboard, false);
        // The first denial shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        tap(dashboard, R.id.library_btn);
        answer(dashboard, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button's handler is posted to the main looper, so idling is needed before
        // the settings intent is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.brivofen.playmobilpro", settings.getDataString());
    }
}
