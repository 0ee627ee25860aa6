/*
 * Wraps runtime permission checks and requests for the camera, storage and microphone around a
 * single activity. Each has/request pair covers one group. A request call starts the system
 * prompt, and the activity later receives the answer. The caller then passes that request code and
 * those results to resultGranted, which reports whether every requested permission was granted.
 * The request codes are the only link between a request and its result.
 */
package com.brivofen.playmobilpro.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsDelegate {
    /**
     * The three request codes are distinct (11, 10, 12), so resultGranted can tell which request a
     * result belongs to.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE =11;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 10;
    public static final int MICROPHONE_PERMISSION_REQUEST_CODE = 12;
    /**
     * Every check and request uses this activity, so results arrive at this activity's permission
     * callback.
     */
    private final Activity activity;

    public PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    public boolean hasCameraPermission() {
        int permissionState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Storage counts as granted only when both read and write are granted.
     */
    public boolean hasStoragePermission() {
        int storagePermissionState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermission2 = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return storagePermissionState == PackageManager.PERMISSION_GRANTED &&
                storagePermission2 == PackageManager.PERMISSION_GRANTED;

    }
    public boolean hasMicrophonePermission() {
        int permissionState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermissions() {
        String[] permissions = {Manifest.permission.CAMERA};

        ActivityCompat.requestPermissions(activity, permissions, CAMERA_PERMISSION_REQUEST_CODE);
    }
    /**
     * Read and write are asked for in one prompt under one request code, so grantResults holds two
     * entries for this request.
     */
    public void requestStoragePermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ActivityCompat.requestPermissions(activity, permissions,STORAGE_PERMISSION_REQUEST_CODE);
    }
    public void requestMicrophonePermissions() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};

        ActivityCompat.requestPermissions(activity, permissions, MICROPHONE_PERMISSION_REQUEST_CODE);
    }

    // Checks the grant results of a permission request.
    public boolean resultGranted(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, such as from an interrupted request, keeps this false.
        boolean permissionResultGranted = false;

        if (grantResults.length > 0) {

            // Stays true unless a matching branch finds a denial. Worked examples: code 12 with
            // [GRANTED] returns true. Code 10 with [GRANTED, DENIED] breaks at index 1 and returns
            // false. A code not listed here with [DENIED] runs no loop and returns true.
            boolean allPermissionsGranted = true;
            // Only one of the three branches can match, since the codes differ.
            if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                // Iterate through each grant result and check if it's granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
            }

            if (requestCode == MICROPHONE_PERMISSION_REQUEST_CODE) {
                // Iterate through each grant result and check if it's granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
            }

            if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
                // Iterate through each grant result and check if it's granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
            }

            permissionResultGranted = allPermissionsGranted;
        }

        return permissionResultGranted;
    }


}
