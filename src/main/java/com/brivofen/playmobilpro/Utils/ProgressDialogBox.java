/*
 * Shows one non-cancelable loading dialog with a custom animated layout, held in a static field so
 * any screen can later close it with dismissDialog.
 */
package com.brivofen.playmobilpro.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;

import com.brivofen.playmobilpro.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialogBox {
    static ProgressDialog progressDialog;
    public static void setProgressBar(Context context) {

        // Each call replaces the stored reference, so dismissDialog can only reach the most
        // recently shown dialog.
        progressDialog = new ProgressDialog(context,R.style.progressDialogGravity);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.av_loading_progress_dialog);

        AVLoadingIndicatorView avi = progressDialog.findViewById(R.id.avi);
        avi.setBackgroundColor(Color.parseColor("#01ece9e9"));
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            // Any exception from dismiss is caught and printed, so this method does not throw.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
