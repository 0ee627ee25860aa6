package com.brivofen.playmobilpro.Utils;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

/**
 * Sends one request with Ion and hands the answer to the caller's public method named
 * callbackName, called with (caller, result). A failed request calls nothing and broadcasts a
 * network error instead. Either way the progress dialog is dismissed.
 */
public class RemoteDBHelper {
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * For POST, params[i] is sent with values[i] as a form field.
     */
    public static void getRequest(final Context context, String url, String method,
                                  ArrayList<String> params, ArrayList<String> values,
                                  final Object caller, final String callbackName, final String tag) {
        Builders.Any.B request = Ion.with(context)
                .load(method, url)
                .setHeader(AppConfig.API_HEADER, AppConfig.API_HEADER_VALUE);
        if (POST.equals(method)) {
            for (int i = 0; i < params.size(); i++) {
                request.setBodyParameter(params.get(i), values.get(i));
            }
        }
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ProgressDialogBox.dismissDialog();
                if (e != null || result == null) {
                    LogManager.getInstance().showLog(tag, String.valueOf(e), LogManager.ERROR_LEVEL_LOG);
                    NetworkUtil.broadcastNetworkError(context);
                    return;
                }
                LogManager.getInstance().showLog(tag, result, LogManager.DEBUG_LEVEL_LOG);
                try {
                    caller.getClass().getMethod(callbackName, caller.getClass(), String.class)
                            .invoke(caller, caller, result);
                } catch (Exception reflectionError) {
                    LogManager.getInstance().showLog(tag, reflectionError.toString(), LogManager.ERROR_LEVEL_LOG);
                }
            }
        });
    }
}
