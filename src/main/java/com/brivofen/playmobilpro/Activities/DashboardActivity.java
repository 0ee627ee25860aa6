/*
 * Runs the home screen, a grid of tiles that open other screens, start the photo picker, or hand
 * off to mail and browser apps. Each tap stores a numeric code in action and checks the
 * permissions that tile needs. A missing permission is requested, and onRequestPermissionsResult
 * reads action to resume the same tile once the microphone, camera and storage grants are
 * complete. A picked photo comes back through onActivityResult to the ImagePicker, is decoded to a
 * Bitmap and handed to the editing screen. The window is held in sticky immersive full screen, and
 * logout clears the stored preferences and returns to the landing screen.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.PermissionsDelegate;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;
import com.thekhaeng.pushdownanim.PushDownAnim;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tiles looked up in onCreate all share this activity as their click listener, so onClick
     * tells them apart by view id; every tile except logoutBtn also gets the push-down press
     * animation.
     */
    LinearLayout videoBlock,photoBlock, profileBtn, libraryBtn, bestPracticesBtn, sendFeedbackBtn, buyBtn;
    /**
     * Set only when the photo flow starts; onActivityResult forwards results only while it is
     * non-null, so the picker created for a launch is the one that receives its result.
     */
    ImagePicker imagePicker;
    /**
     * Request code passed to startActivityForResult when the never-ask-again dialog opens this
     * app's page in system settings.
     */
    int settingsRequestCode=2895;
    /**
     * Built as a field initializer with this activity; it answers the has/request calls and checks
     * grant results for the microphone, camera and storage request codes.
     */
    PermissionsDelegate permissionsDelegate = new PermissionsDelegate(this);
    ImageView logoutBtn;
    TextView headingTextView;
    /**
     * Which tile was tapped last: 1 profile, 2 photo, 3 video, 4 library, 5 best practices, 6
     * feedback, 7 buy; it stays 0 until a tile is tapped. The permission handlers switch on it,
     * and 0, 6 and 7 fall to default there and do nothing.
     */
    int action=0;
    String userName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        // The flags are applied as soon as the layout is set; onWindowFocusChanged applies them
        // again later.
        applyImmersiveness();
        headingTextView = findViewById(R.id.heading_text_view);
        videoBlock = findViewById(R.id.video_btn);
        photoBlock = findViewById(R.id.photo_btn);
        profileBtn = findViewById(R.id.profile_btn);
        libraryBtn = findViewById(R.id.library_btn);
        logoutBtn = findViewById(R.id.logout_btn);
        bestPracticesBtn = findViewById(R.id.best_practices_btn);
        sendFeedbackBtn = findViewById(R.id.send_feed_back_btn);
        buyBtn = findViewById(R.id.buy_btn);

        // Logout gets a plain listener, while the other seven tiles go through PushDownAnim, which
        // adds the press animation and registers the same listener.
        logoutBtn.setOnClickListener(this);
        PushDownAnim.setPushDownAnimTo(bestPracticesBtn,libraryBtn,profileBtn,photoBlock,videoBlock,sendFeedbackBtn,buyBtn).setOnClickListener(this);
    }

    /**
     * The greeting is read on every resume, so a name changed on the profile screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userName = MainStorageUtils.getDataFromDefaultSharedPref(this, Constants.USER_FULL_NAME);
        headingTextView.setText("Hi "+userName+",\nlet's play!");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump library intercept view inflation for this
        // activity; this has to happen here, before any view is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }
    /**
     * Sets the full-screen flags once, then registers a listener that puts them back whenever the
     * system reports the FULLSCREEN bit cleared, such as after the user swipes the bars into view.
     */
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
                    // Applies the same combined flags captured in uiOptions again, so the bars
                    // hide once more.
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again only when focus is regained, such as after a dialog closes or
        // another activity returns; losing focus changes nothing.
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
        // Each permission-gated case sets action before it checks anything, so a request started
        // here can be resumed by onRequestPermissionsResult.
        switch (view.getId()){
            case R.id.video_btn:
                action = 3;
                // Video needs microphone, camera and storage, checked in that order, and only the
                // first missing one is requested. Example: with only storage granted, tapping
                // video requests the microphone; after that grant the camera is requested, and
                // after the camera grant VideoActivity starts.
                if (permissionsDelegate.hasMicrophonePermission()) {
                    if (permissionsDelegate.hasCameraPermission()) {
                        if (permissionsDelegate.hasStoragePermission()) {

                            startActivity(new Intent(this, VideoActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            permissionsDelegate.requestStoragePermissions();
                        }
                    } else {
                        permissionsDelegate.requestCameraPermissions();
                    }
                } else {
                    permissionsDelegate.requestMicrophonePermissions();
                }
                break;
            case R.id.photo_btn:
                action = 2;
                if (permissionsDelegate.hasCameraPermission()) {
                    if (permissionsDelegate.hasStoragePermission()) {


                        // The listener runs after onActivityResult hands the chosen image to the
                        // picker, and the Uri is decoded to a full Bitmap. If decoding throws
                        // IOException, the trace is printed and the dashboard stays as it is.
                        imagePicker = new ImagePicker(DashboardActivity.this, null, new OnImagePickedListener() {
                            @Override
                            public void onImagePicked(Uri imageUri) {
                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    switchToEditing(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Opens the picture chooser; the outcome arrives later through
                        // onActivityResult, not here.
                        imagePicker.choosePicture(true);

                    } else {
                        permissionsDelegate.requestStoragePermissions();
                    }
                } else {
                    permissionsDelegate.requestCameraPermissions();
                }
                break;
            case R.id.profile_btn:
                action = 1;
                // Profile needs no permission, so it opens straight away.
                startActivity(new Intent(this, ProfileActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.library_btn:
                action = 4;
                // The library tile needs only storage.
                if (permissionsDelegate.hasStoragePermission()){
                startActivity(new Intent(this,LibraryActivity.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }else {
                permissionsDelegate.requestStoragePermissions();
            }
                break;
            case R.id.logout_btn:
                logout();
                break;
            case R.id.best_practices_btn:
                action = 5;
                startActivity(new Intent(this, BestPracticesActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.send_feed_back_btn:
                action = 6;
                // ACTION_SENDTO with a mailto Uri is answered only by mail apps; if none is
                // installed, the exception is caught and the tap does nothing.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:feedback@store.example"));
                try {
                    startActivity(mailIntent);
                } catch (ActivityNotFoundException e) {
                    // no mail app installed
                }

                break;
            case R.id.buy_btn:
                action = 7;
                // Hands the store page to whichever app handles a web ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://store.example/"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the decoded bitmap on the shared MainStorageUtils instance; the intent carries only
     * the boolean extra newBitmapImage, not the image itself.
     */
    private void switchToEditing(Bitmap bitmap) {
        MainStorageUtils.getInstance().setNewImageBitmap(bitmap);
        Intent go = new Intent(this, ImageEditingActivity.class);
        go.putExtra("newBitmapImage", true);
        startActivity(go);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped. Only RESULT_OK reaches the picker, which
        // matches the result to its own request code. A recreated dashboard has no picker, so
        // its result is dropped too.
        if (resultCode == RESULT_OK && imagePicker != null) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }


    }

    private void logout() {
        // Clears every entry in the default shared preferences before the landing screen opens,
        // including the stored user name and the rationale flags used in
        // onRequestPermissionsResult.
        MainStorageUtils.deleteAllDefaultSharedPref(this);
        startActivity(new Intent(this, LandingActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the dashboard from the back stack, so Back from the landing screen
        // does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage is the last permission in every chain, so a grant here resumes the tapped tile
        // at once without checking the others.
        if(requestCode == PermissionsDelegate.STORAGE_PERMISSION_REQUEST_CODE){
            if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
                switch (action) {
                    case 1:
                        startActivity(new Intent(this, ProfileActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 2:

                        imagePicker = new ImagePicker(DashboardActivity.this, null, new OnImagePickedListener() {
                            @Override
                            public void onImagePicked(Uri imageUri) {
                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    switchToEditing(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        imagePicker.choosePicture(true);
                        break;
                    case 3:

                        startActivity(new Intent(this, VideoActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case 4:
                        startActivity(new Intent(this,LibraryActivity.class));
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        break;
                    case 5:
                        startActivity(new Intent(this, BestPracticesActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    default:
                        break;
                }

            } else if(android.os.Build.VERSION.SDK_INT >= 23)
            {
                // detect if user had clicked never again
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // This runs only on API 23 and above, where
                    // shouldShowRequestPermissionRationale exists. The first time this branch is
                    // reached, only the flag is stored; on any later denial like it, the flag
                    // already reads "true" and the dialog pointing to app settings is shown.
                    if(MainStorageUtils.getDataFromDefaultSharedPref(this,"storageRationalAlreadyOccur").equals("true")){
                        displayNeverAskAgainDialog("We need to access your storage.");
                    }else{
                        MainStorageUtils.addDefaultSharedPreferences(this,"storageRationalAlreadyOccur","true");
                    }
                }

            }
        }else{
            // Microphone granted. If the camera is still missing it is requested, and its result
            // handler continues the chain. If the camera is already held, storage is checked the
            // same way before the tapped action resumes here.
            if(requestCode == PermissionsDelegate.MICROPHONE_PERMISSION_REQUEST_CODE){
                if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
                    // The tile resumes only when camera and storage are already held too;
                    // otherwise the first missing one is requested and its own handler takes over.
                    if (this.permissionsDelegate.hasCameraPermission() && permissionsDelegate.hasStoragePermission()) {
                        switch (action) {
                            case 1:
                                startActivity(new Intent(this, ProfileActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 2:

                                imagePicker = new ImagePicker(DashboardActivity.this, null, new OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        try {
                                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                            switchToEditing(bitmap);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                imagePicker.choosePicture(true);
                                break;
                            case 3:

                                startActivity(new Intent(this, VideoActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 4:
                                startActivity(new Intent(this,LibraryActivity.class));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                break;
                            case 5:
                                startActivity(new Intent(this, BestPracticesActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            default:
                                break;
                        }
                    } else if (!this.permissionsDelegate.hasCameraPermission()) {
                        this.permissionsDelegate.requestCameraPermissions();
                    } else {
                        permissionsDelegate.requestStoragePermissions();
                    }
                }else if(android.os.Build.VERSION.SDK_INT >= 23)
                {
                    // detect if user had clicked never again
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        // Uses the same two-step flag as storage, under its own key, so each
                        // permission counts its denials separately.
                        if(MainStorageUtils.getDataFromDefaultSharedPref(this,"microphoneRationalAlreadyOccur").equals("true")){
                            displayNeverAskAgainDialog("We need to access your microphone.");
                        }else{
                            MainStorageUtils.addDefaultSharedPreferences(this,"microphoneRationalAlreadyOccur","true");
                        }
                    }

                }
            }else if(requestCode == PermissionsDelegate.CAMERA_PERMISSION_REQUEST_CODE){
                if(permissionsDelegate.resultGranted(requestCode, permissions, grantResults)){
                    // Camera granted, so storage is the only permission left in any chain that
                    // reaches here; it is checked before the tile resumes.
                    if(permissionsDelegate.hasStoragePermission()){
                        switch (action) {
                            case 1:
                                startActivity(new Intent(this, ProfileActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 2:

                                imagePicker = new ImagePicker(DashboardActivity.this, null, new OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        try {
                                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                            switchToEditing(bitmap);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                imagePicker.choosePicture(true);
                                break;
                            case 3:

                                startActivity(new Intent(this, VideoActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case 4:
                                startActivity(new Intent(this,LibraryActivity.class));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                break;
                            case 5:
                                startActivity(new Intent(this, BestPracticesActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            default:
                                break;
                        }
                    }else{
                        permissionsDelegate.requestStoragePermissions();
                    }
                }else if(android.os.Build.VERSION.SDK_INT >= 23)
                {

                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        // Uses the same two-step flag, under the camera's own key.
                        if(MainStorageUtils.getDataFromDefaultSharedPref(this,"cameraRationalAlreadyOccur").equals("true")){
                            displayNeverAskAgainDialog("We need to access your camera.");
                        }else{
                            MainStorageUtils.addDefaultSharedPreferences(this,"cameraRationalAlreadyOccur","true");
                        }
                    }

                }
            }
        }

    }
    /**
     * Builds the message from the given reason plus three string resources: reason, a space, the
     * permit text, a blank line, then the select text, " -> " and the enable text. Because the
     * dialog is not cancelable, it closes only through its two buttons.
     */
    private void displayNeverAskAgainDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        StringBuilder dialogMessage = new StringBuilder(message);
        dialogMessage.append(" ").append(getString(R.string.msg_permit_permission))
                .append("\n\n")
                .append(getString(R.string.msg_select_permission))
                .append(" -> ").append(getString(R.string.msg_enable_permission));

        builder.setMessage(dialogMessage.toString());

        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.b_permit_manually), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button opens this app's details page in system settings, using a
                // package: Uri built from getPackageName(), so the user can grant the permission
                // by hand.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                i.setData(uri);
                startActivityForResult(i, settingsRequestCode);
            }
        });
        // With a null listener, Cancel only closes the dialog.
        builder.setNegativeButton(getString(R.string.b_cancel), null);
        builder.show();
    }
}
