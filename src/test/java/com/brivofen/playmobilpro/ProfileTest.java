/*
 * Covers the profile screen and the profile editor against the server TestApi points at. setUp
 * saves one UserDetails to shared preferences, which ProfileActivity, EditProfileActivity and
 * DashboardActivity all read. A successful update posts the fields, saves the reply and finishes
 * the editor, and the stopped screens show the new name once restarted. Validation marks an empty
 * field by changing the stroke colour of its GradientDrawable background, while failures leave the
 * saved details untouched and report the reason in a toast.
 */
package com.brivofen.playmobilpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import com.brivofen.playmobilpro.Activities.DashboardActivity;
import com.brivofen.playmobilpro.Activities.EditProfileActivity;
import com.brivofen.playmobilpro.Activities.ProfileActivity;
import com.brivofen.playmobilpro.Models.UserDetails;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seeing and editing the profile, and the rules that editing rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        TestApi.pointAppAtServer();
        // No id is set here, so a non-empty id after an update can only come from the server's
        // reply.
        UserDetails saved = new UserDetails();
        saved.setFullName("Ana Lima");
        saved.setProfTitle("Trainer");
        saved.setCompanyName("Play Co");
        saved.setEmail("ana@play.example");
        saved.setLinkedInUrl("https://in.example/ana");
        MainStorageUtils.addUserDetailsToSharedPreferences(RuntimeEnvironment.getApplication(), saved);
    }

    /**
     * Each field's background has to be a GradientDrawable, otherwise the cast fails; the stroke
     * colour is what validation changes.
     */
    private static int border(Activity activity, int id) {
        return shadowOf((GradientDrawable) activity.findViewById(id).getBackground()).getStrokeColor();
    }

    private static EditProfileActivity openEdit() {
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    @Test
    public void theProfileTileShowsTheSavedDetailsAndItsEditButtonOpensTheEditor() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.profile_btn).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("Ana Lima", Screens.text(profile, R.id.user_name_text_view));
        assertEquals("Trainer", Screens.text(profile, R.id.prof_title_text_view));
        assertEquals("Play Co", Screens.text(profile, R.id.company_name_text_view));
        assertEquals("ana@play.example", Screens.text(profile, R.id.email_text_view));
        assertEquals("https://in.example/ana", Screens.text(profile, R.id.linked_in_url_text_view));
        profile.findViewById(R.id.edit_profile_btn).performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateIsPostedSavedAndShownOnReturn() throws Exception {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        // Both screens are stopped as they would be behind the editor, so that restarting them
        // later shows whether they reread the saved details.
        dashboard.pause().stop();
        profile.pause().stop();
        EditProfileActivity edit = openEdit();
        assertEquals("Ana Lima", Screens.text(edit, R.id.first_name_edit_text));
        assertEquals("Trainer", Screens.text(edit, R.id.prof_title_edit_text));
        assertEquals("Play Co", Screens.text(edit, R.id.company_name_edit_text));
        assertEquals("ana@play.example", Screens.text(edit, R.id.email_edit_text));
        assertEquals("https://in.example/ana", Screens.text(edit, R.id.linked_in_url_edit_text));

        ((EditText) edit.findViewById(R.id.first_name_edit_text)).setText("Ana Silva");
        edit.findViewById(R.id.update_btn).performClick();
        // The editor finishes only after the asynchronous reply is handled, so this wait also
        // covers the save.
        TestApi.waitUntil(edit::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        UserDetails saved = MainStorageUtils.getUserDetailsFromSharedPreferences(edit);
        assertEquals("Ana Silva", saved.getFullName());
        // The id is filled in from the updateProfile reply.
        assertFalse(saved.getId().isEmpty());

        // restart and resume reread preferences on the existing instances, so neither screen needs
        // to be rebuilt to show the new name.
        profile.restart().resume();
        assertEquals("Ana Silva", Screens.text(profile.get(), R.id.user_name_text_view));
        dashboard.restart().resume();
        assertEquals("Hi Ana Silva,\nlet's play!", Screens.text(dashboard.get(), R.id.heading_text_view));
    }

    @Test
    public void anEmptyEmailOrNameIsMarkedRedAndNothingIsSent() {
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red_orange_color_picker);
        EditProfileActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.email_edit_text)).setText("");
        edit.findViewById(R.id.update_btn).performClick();
        // Only the empty field turns red; the other field keeps a different border.
        assertEquals(red, border(edit, R.id.email_edit_text));
        assertTrue(red != border(edit, R.id.first_name_edit_text));

        edit = openEdit();
        ((EditText) edit.findViewById(R.id.first_name_edit_text)).setText("");
        edit.findViewById(R.id.update_btn).performClick();
        assertEquals(red, border(edit, R.id.first_name_edit_text));
        assertTrue(red != border(edit, R.id.email_edit_text));
        // No dialog at any point means the progress dialog never opened, so no request was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aReplyOtherThan100OrAFailedRequestLeavesTheSavedDetailsAndSaysWhy() throws Exception {
        // This service name gets a reply with a code other than 100, and the toast starts with the
        // server's message.
        TestApi.pointAppAtUnknownService();
        EditProfileActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.first_name_edit_text)).setText("Someone Else");
        edit.findViewById(R.id.update_btn).performClick();
        TestApi.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unknown service"));

        TestApi.pointAppAtClosedPort();
        // The field still holds the changed name, so this click retries the same update against a
        // closed port.
        edit.findViewById(R.id.update_btn).performClick();
        TestApi.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to update profile. Please try again later.", ShadowToast.getTextOfLatestToast());
        // Neither failure overwrites the saved name, and the editor stays open.
        assertEquals("Ana Lima", MainStorageUtils.getUserDetailsFromSharedPreferences(edit).getFullName());
        assertFalse(edit.isFinishing());
    }
}
