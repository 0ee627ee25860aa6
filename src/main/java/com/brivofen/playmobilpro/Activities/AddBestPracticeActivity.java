/*
 * Lets a user choose a topic and a main image and send them as a new best practice in a multipart
 * POST, closing the screen when the server answers with code 100. The topic comes from the
 * launching intent's title extra or from a dialog listing stored categories. The image comes from
 * an in-app library screen through onActivityResult, or from a gallery picker guarded by camera
 * and storage permissions that re-encodes the pick as a JPEG in the app's files directory. On
 * submit, images of 100 KB or more are compressed on a background task before addBestPractice
 * sends them with Ion, and postAddBestPractice reads the JSON reply. The action field keeps the
 * pending picker request across permission prompts so onRequestPermissionsResult can resume it
 * once access is granted.
 */
package com.brivofen.playmobilpro.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.brivofen.playmobilpro.AndroidMultiPartEntity;
import com.brivofen.playmobilpro.Models.BestPracticeCatagory;
import com.brivofen.playmobilpro.R;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.PermissionsDelegate;
import com.brivofen.playmobilpro.Utils.ProgressDialogBox;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the preview image and the submit button, and onClick
 * tells them apart by view id.
 */
public class AddBestPracticeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * An empty selectedCat means no topic is chosen, and submit refuses to send while it is empty.
     * dateTime and status are filled in on submit and are read later by UploadFileToServer.
     */
    String title, selectedCat = "", userID,para1,para2,paragraph1,paragraph2,dateTime,status;
    RelativeLayout relativeLayout, spinnerView;
    Button addImage;
    TextView headingTextView, catText;
    Button submitBtn;
    ViewFlipper viewFliper;
    ImageView firstImageView;
    /**
     * fileImageOne holds the current main image from either source. Submit copies it into mainImg,
     * which is the field CompressAsync compresses and UploadFileToServer attaches.
     */
    File fileImageOne, fileImageTwo, fileImageThree,mainImg,img2,img3;

    /**
     * A new picker is built on every gallery request and every resumed grant. onActivityResult
     * forwards unmatched results to it, so it has to stay assigned until the picker's own activity
     * returns.
     */
    ImagePicker imagePicker;
    PermissionsDelegate permissionsDelegate;

    /**
     * onActivityResult routes results by these codes, so they must stay distinct from each other,
     * from settingsRequestCode and from the picker's internal codes.
     */
    int FIRST_IMAGE_SELECTION_CODE = 101;
    int SECOND_IMAGE_SELECTION_CODE = 102;
    int THIRD_IMAGE_SELECTION_CODE = 103;
    int settingsRequestCode = 2895;
    /**
     * Pending work to resume after a permission prompt: 2 opens the image picker, and -1 means
     * nothing is pending, so a grant arriving while it is -1 opens nothing.
     */
    int action = -1;

    public AddBestPracticeActivity() {
        // The delegate is created in the constructor, so the click handlers and the permission
        // callback can check and request permissions through it.
        permissionsDelegate = new PermissionsDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_best_practice);
        title = getIntent().getStringExtra("title");
        userID = MainStorageUtils.getDataFromDefaultSharedPref(AddBestPracticeActivity.this, Constants.USER_ID);
        // init must run before the topic label is set below, because it is what looks up catText.
        init();
        // The title extra preselects the topic. An empty title leaves the label unchanged and
        // keeps submit blocked until a topic is picked in the dialog.
        selectedCat = title;
        if (!selectedCat.equals(""))
            catText.setText(selectedCat);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity passes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void showSpinnerDialog() {

        // Names are collected in the stored category order, so the index the dialog reports maps
        // straight back to the same name.
        ArrayList<BestPracticeCatagory> categories = MainStorageUtils.getInstance().getBestPractices();
        ArrayList<String> mStringArray = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            mStringArray.add(categories.get(i).getName());
        }
        final String[] finalMStringArray = mStringArray.toArray(new String[mStringArray.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose a topic");
        builder.setItems(finalMStringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an item replaces the topic and its label. Dismissing the dialog without
                // a choice keeps the previous topic.
                selectedCat = finalMStringArray[which];
                catText.setText(selectedCat);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void init() {
        // Views must be looked up before listeners are bound to them, or the bindings would hit
        // null references.
        initViews();
        bindViewsListeners();
    }

    private void bindViewsListeners() {
        firstImageView.setOnClickListener(this);

        submitBtn.setOnClickListener(this);
    }

    private void initViews() {
        relativeLayout = findViewById(R.id.add_images_r_layout);
        catText = findViewById(R.id.cat_text);
        spinnerView = findViewById(R.id.spinner_view);
        viewFliper = findViewById(R.id.viewFliper);
        addImage = findViewById(R.id.add_images_btn);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the ViewFlipper to its second child (index 1).
                viewFliper.setDisplayedChild(1);
            }
        });
        spinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic list is rebuilt from storage each time the row is tapped, so it
                // reflects the categories stored at that moment.
                showSpinnerDialog();

            }
        });
        headingTextView = findViewById(R.id.heading_text_view);
        submitBtn = findViewById(R.id.submit_btn);

        firstImageView = findViewById(R.id.first_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.first_image:
                {
                    // Builds a chooser dialog from a custom layout that offers the in-app library
                    // or the device gallery.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddBestPracticeActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.select_image_dialog, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    Button proBtn = dialogView.findViewById(R.id.pro_btn);
                    final Button galleryBtn = dialogView.findViewById(R.id.gallery_btn);
                    proBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // The library screen is opened in image-selection mode and returns the
                            // chosen File under FIRST_IMAGE_SELECTION_CODE, which onActivityResult
                            // handles.
                            Intent intent = new Intent(AddBestPracticeActivity.this, LibraryActivity.class);
                            intent.putExtra("isImageSelection", true);
                            startActivityForResult(intent, FIRST_IMAGE_SELECTION_CODE);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });

                    galleryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Recorded before the permission checks, so that if a prompt appears,
                            // onRequestPermissionsResult knows to open the picker once access is
                            // granted.
                            action = 2;
                            // Camera is checked first, then storage. Each missing permission is
                            // requested on its own, and the grant callback for one goes on to
                            // check the other.
                            if (permissionsDelegate.hasCameraPermission()) {
                                if (permissionsDelegate.hasStoragePermission()) {
                                    imagePicker = new ImagePicker(AddBestPracticeActivity.this, null, new OnImagePickedListener() {
                                        @Override
                                        public void onImagePicked(Uri imageUri) {
                                            try {
                                                // Decodes the picked image, shows it in the preview,
                                                // then re-encodes it as a quality-100 JPEG in the
                                                // files directory, named after the current time in
                                                // milliseconds so each pick writes a new file.
                                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                                        AddBestPracticeActivity.this.getContentResolver(), imageUri);
                                                File root = getFilesDir();
                                                File myFile = new File(root, System.currentTimeMillis() + ".jpg");
                                                firstImageView.setImageBitmap(bitmap);
                                                try {
                                                    OutputStream outStream = new FileOutputStream(myFile);
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                                    outStream.flush();
                                                    outStream.close();
                                                // Assigned only after the stream has closed without
                                                // error. If writing fails, the preview shows the new
                                                // picture while fileImageOne keeps its previous
                                                // file.
                                                fileImageOne = myFile;

                                                } catch (Exception e) {
                                                    Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // The picker's results come back through onActivityResult and
                                    // are forwarded there to handleActivityResult.
                                    imagePicker.choosePicture(false);
                                } else {
                                    permissionsDelegate.requestStoragePermissions();
                                }
                            } else {
                                permissionsDelegate.requestCameraPermissions();
                            }
                        }
                    });
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // ColorDrawable(0) is fully transparent, so with the title feature removed
                    // only the custom layout is drawn.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    alertDialog.show();
                    break;

                }
            case R.id.submit_btn:
                {
                    Calendar c = Calendar.getInstance();

                    //Get a date formatter
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The pattern gives the local date and 24-hour time as year-month-day
                    // hours:minutes:seconds, always 19 characters long.
                    dateTime = dateFormat.format(c.getTime());

                    img3 = fileImageThree;
                    img2 = fileImageTwo;
                    // Snapshots the chosen image into the fields that the background tasks read
                    // after this handler returns.
                    mainImg = fileImageOne;
                    paragraph2 = para2;
                    paragraph1 = para1;
                    status = "1";
                    if (!selectedCat.equals("")) {
                        if (mainImg != null) {
                            try {

                                // Integer division truncates. For example, 102,399 bytes gives 99
                                // KB and is sent as it is, while 102,400 bytes gives 100 KB and is
                                // compressed first.
                                int fileSizeInKB = (int) (mainImg.length() / 1024);
                                if (fileSizeInKB >= 100) {
                                     // Compression runs off the UI thread, and its onPostExecute
                                     // calls addBestPractice, so no request is sent from this
                                     // branch directly.
                                     new CompressAsync().execute(mainImg);
                                } else {
                                    addBestPractice(selectedCat, para1, para2, "1",
                                            mainImg, img2, img3, dateTime, userID);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            // Reached when neither the library nor the gallery has supplied an
                            // image yet.
                            Toast.makeText(AddBestPracticeActivity.this, "Please select image first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Please select topic first", Toast.LENGTH_SHORT).show();
                    }

                    break;

                }
        }
    }

    /**
     * Compresses the main image in the background, then hands the result to addBestPractice on the
     * UI thread.
     */
    private class CompressAsync extends AsyncTask<File, Integer, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(File... files) {
            File compressedImageFile = null;
            try {
                // Reads the mainImg field rather than the file passed to execute. Both are the
                // same file when the task is started from submit. Compressor writes a reduced copy
                // and returns it.
                compressedImageFile = new Compressor(getApplicationContext()).compressToFile(mainImg);
            } catch (IOException e)
            {
                e.printStackTrace();
                // The original goes on to addBestPractice when compression throws.
                compressedImageFile = mainImg;
            }
            return compressedImageFile;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(File result) {
            // Sends the compressed file in place of mainImg. The mainImg field still points at the
            // uncompressed file.
            addBestPractice(selectedCat, para1, para2, "1",
                    result, img2, img3, dateTime, userID);
            super.onPostExecute(result);

        }
    }

    /**
     * Decodes the file and rewrites it as a quality-100 JPEG under one fixed name in the files
     * directory, so each call overwrites the previous output. Write errors are only logged.
     */
    private File compressFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        File root = getFilesDir();
        File file1 = new File(root, "play mobil temp" + ".jpg");
        try {
            OutputStream outStream = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return file1;
    }


    /**
     * Encodes the bitmap into memory as a quality-100 JPEG and measures the encoded byte count.
     */
    void getBitmapSize(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] imageInByte = stream.toByteArray();
        int lengthbmp = imageInByte.length;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named ID plus ".jpg" in the files directory,
     * replacing any file with the same name. Write errors are only logged.
     */
    private void bitmapToFile(Bitmap bitmap, String ID) {
        File root = getFilesDir();
        File myFile = new File(root, ID + ".jpg");
        try {
            OutputStream outStream = new FileOutputStream(myFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
        }

    }

    private Bitmap fileToBitmap(File fileImage) {
        return BitmapFactory.decodeFile(fileImage.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled pick leaves the current preview and
        // file unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == FIRST_IMAGE_SELECTION_CODE) {
                // The library screen passes the chosen image as a serializable File under
                // "filePath". Picasso loads it into the preview asynchronously, and the file
                // becomes the image sent on submit.
                File image = (File) data.getSerializableExtra("filePath");
                Picasso.get().load(image).into(firstImageView);
                fileImageOne = image;
            } else if (requestCode == SECOND_IMAGE_SELECTION_CODE) {
            } else if (requestCode == THIRD_IMAGE_SELECTION_CODE) {
            }
            else
                {

                // Every request code not matched above goes to the image picker, which receives
                // results for the gallery and camera activities it starts. The selection codes
                // must therefore stay distinct from each other and from the picker's own codes. A
                // recreated screen has no picker, so its result is dropped.
                if (imagePicker != null) {
                    imagePicker.handleActivityResult(resultCode, requestCode, data);
                }
                }
        }



        }

    /**
     * Posts the same endpoint with Apache HttpClient, making the blocking call inside
     * doInBackground.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(AppConfig.API_URL + "addBestPractices");
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                            }
                        });
                // Sends the title field from the intent extra, not the topic chosen in the dialog.
                entity.addPart("main_img", new FileBody(mainImg));
                entity.addPart(Constants.PARAMS_TITLE, new StringBody(title));
                entity.addPart("status", new StringBody(status));
                entity.addPart(Constants.PARAMS_DATE_TIME, new StringBody(dateTime));
                entity.addPart("user_id_FK", new StringBody(userID));
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity responseEntity = response.getEntity();
                // A non-200 status becomes a message string instead of an exception, and protocol
                // or I/O errors become the exception's text, so the caller always receives a
                // string.
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(responseEntity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    private void addBestPractice(String title, String para1, String para2,
                                 String status, File mainImg, File image2, File image3,
                                 String currentTime, String userID) {
        // The progress box stays up until the Ion callback dismisses it, whether the request
        // succeeds or fails.
        ProgressDialogBox.setProgressBar(this);
        String action_url = AppConfig.API_URL + "addBestPractices";
        // Multipart POST of title, paragraph1, status, the main_img file, the date-time and the
        // user id. Ion parses the reply as a JSON object.
        Ion.with(AddBestPracticeActivity.this)
                .load(action_url)
                .setMultipartParameter(Constants.PARAMS_TITLE, title)
                .setMultipartParameter("paragraph1", para1)
                .setMultipartParameter("status", status)
                .setMultipartFile("main_img", mainImg)
                .setMultipartParameter(Constants.PARAMS_DATE_TIME, currentTime)
                .setMultipartParameter("user_id_FK", userID)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.d("", "");
                        // On failure Ion supplies an exception and a null result. The progress box
                        // is dismissed first in every case, and then postAddBestPractice decides
                        // what message to show.
                        ProgressDialogBox.dismissDialog();
                        postAddBestPractice(AddBestPracticeActivity.this, result);
                    }
                });

    }

    private void postAddBestPractice(AddBestPracticeActivity context, JsonObject result) {
        String msg;
        int code;
        // A failed request delivers no result
        if (result == null) {
            Toast.makeText(context, "Unable to add best practice. Please try again later.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Converts Gson's tree to text and re-parses it with org.json to read "code" and
            // "msg".
            JSONObject jsonObject = new JSONObject(result.toString());
            code = jsonObject.getInt("code");
            msg = jsonObject.getString("msg");
            // Code 100 shows the server's message and closes the screen. Any other code shows a
            // generic message and keeps the form open for another try.
            if (code == 100) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                AddBestPracticeActivity.this.finish();
            } else {
                Toast.makeText(context, "Unable to add best practice. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply missing "code" or "msg" lands here and is only logged, so the user sees no
            // message and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage is the last permission requested on the gallery path, so a grant here opens the
        // picker without checking the camera again.
        if (requestCode == PermissionsDelegate.STORAGE_PERMISSION_REQUEST_CODE) {

            if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {

                switch (action) {
                    case 1:
                        Intent intent = new Intent(AddBestPracticeActivity.this, ProfileActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    case 2:
                        // Same handling as the gallery button: shows the picked image, saves it as
                        // a time-named JPEG and stores it in fileImageOne once the write succeeds.
                        imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
                            @Override
                            public void onImagePicked(Uri imageUri) {
                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                            AddBestPracticeActivity.this.getContentResolver(), imageUri);
                                    File root = getFilesDir();
                                    File myFile = new File(root, System.currentTimeMillis() + ".jpg");
                                    firstImageView.setImageBitmap(bitmap);
                                    try {
                                        OutputStream outStream = new FileOutputStream(myFile);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                                        outStream.flush();
                                        outStream.close();
                                            fileImageOne = myFile;


                                    } catch (Exception e) {
                                        Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Passes true here, unlike the false passed when both permissions were
                        // already held at the time of the tap.
                        imagePicker.choosePicture(true);

                        break;
                }
            } else {
                // On API 23 and above, a denial with no rationale to show is handled with a stored
                // flag. The first such denial only records the flag, and every later one opens the
                // settings dialog. Reading permissions[0] assumes the request held at least one
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    if (MainStorageUtils.getDataFromDefaultSharedPref(this, "storageRationalAlreadyOccur").equals("true")) {
                        displayNeverAskAgainDialog("We need to access your storage.");
                    } else {
                        MainStorageUtils.addDefaultSharedPreferences(this, "storageRationalAlreadyOccur", "true");
                    }
                }
            }
        } else if (requestCode == PermissionsDelegate.MICROPHONE_PERMISSION_REQUEST_CODE) {
            // A microphone grant resumes only if the camera is already allowed. Otherwise it asks
            // for the camera, and that callback then checks storage.
            if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
                if (permissionsDelegate.hasCameraPermission()) {
                    switch (action) {
                        case 1:
                            Intent intent = new Intent(AddBestPracticeActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        case 2:
                            imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri imageUri) {
                                    try {
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(AddBestPracticeActivity.this.getContentResolver(), imageUri);
                                        File root = getFilesDir();
                                        File myFile = new File(root, System.currentTimeMillis() + ".jpg");
                                        firstImageView.setImageBitmap(bitmap);

                                        try {
                                            OutputStream outStream = new FileOutputStream(myFile);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                                            outStream.flush();
                                            outStream.close();
                                            fileImageOne = myFile;

                                        } catch (Exception e) {
                                            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            imagePicker.choosePicture(true);
                            break;
                    }
                } else {
                    permissionsDelegate.requestCameraPermissions();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    // Uses its own preference key, so microphone denials are counted separately
                    // from storage and camera denials.
                    if (MainStorageUtils.getDataFromDefaultSharedPref(this, "microphoneRationalAlreadyOccur").equals("true")) {
                        displayNeverAskAgainDialog("We need to access your microphone.");
                    } else {
                        MainStorageUtils.addDefaultSharedPreferences(this, "microphoneRationalAlreadyOccur", "true");
                    }
                }
            }
        } else if (requestCode == PermissionsDelegate.CAMERA_PERMISSION_REQUEST_CODE) {
            // A camera grant resumes the pending action when storage is also held. Otherwise it
            // requests storage, whose grant callback opens the picker.
            if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
                if (permissionsDelegate.hasStoragePermission()) {

                    switch (action) {
                        case 1:
                            Intent intent = new Intent(AddBestPracticeActivity.this, ProfileActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;

                        case 2:
                            imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri imageUri) {
                                    try {
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(AddBestPracticeActivity.this.getContentResolver(), imageUri);
                                        File root = getFilesDir();
                                        File myFile = new File(root, System.currentTimeMillis() + ".jpg");
                                        firstImageView.setImageBitmap(bitmap);
                                        try {
                                            OutputStream outStream = new FileOutputStream(myFile);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                            outStream.flush();
                                            outStream.close();
                                              fileImageOne = myFile;

                                        } catch (Exception e) {
                                            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            imagePicker.choosePicture(true);
                            break;

                    }
                } else {
                    permissionsDelegate.requestStoragePermissions();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    // Uses the camera-specific flag, so the settings dialog appears from the
                    // second camera denial without rationale onward.
                    if (MainStorageUtils.getDataFromDefaultSharedPref(this, "cameraRationalAlreadyOccur").equals("true")) {
                        displayNeverAskAgainDialog("We need to access your camera.");
                    } else {
                        MainStorageUtils.addDefaultSharedPreferences(this, "cameraRationalAlreadyOccur", "true");
                    }
                }
            }
        }
    }

    /**
     * Builds the message as the permission sentence, a prompt string, a blank line and then the
     * settings path written as "select -> enable". The dialog cannot be cancelled by tapping
     * outside, so the user must press one of the two buttons.
     */
    private void displayNeverAskAgainDialog(String permissionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = permissionName + " " + getString(R.string.msg_permit_permission);
        msg = msg + '\n' + '\n';
        msg = msg + getString(R.string.msg_select_permission) + " -> " + getString(R.string.msg_enable_permission);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.b_permit_manually),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name makes the details screen
                        // open for this app.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // settingsRequestCode differs from the image codes, so a RESULT_OK from
                        // the settings screen would fall through to the picker branch in
                        // onActivityResult.
                        startActivityForResult(intent, settingsRequestCode);
                    }
                });
        // A null listener means Cancel only closes the dialog, and the permission stays denied.
        builder.setNegativeButton(getString(R.string.b_cancel), null);
        builder.show();
    }

}
