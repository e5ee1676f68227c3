/*
 * Sends each request on a new thread with HttpURLConnection and reports it back on the main looper
 * through a ResponseCallback. getChips and doClaim differ only in path and form body, and a
 * missing body is what makes call parse the reply as the offer list. BASE_URL is read at each
 * call, so changing it redirects later requests.
 */
package com.syvitor.freechips.webservice;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.syvitor.freechips.model.GetChipsModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class APIRequest {
    // The app's server: the one in stubs/ on this machine.
    public static String BASE_URL = "http://localhost:8080/";

    public void getChips(ResponseCallback callback) {
        call("chips", null, callback);
    }

    public void doClaim(ResponseCallback callback, int id) {
        // The id goes as the form body, e.g. id 7 gives id=7; writing it turns the request into a
        // POST.
        call("claim", "id=" + id, callback);
    }

    /**
     * Runs the request off the main thread and answers on it. The offer list comes back as a
     * GetChipsModel, anything else as the body; a failure gives the error body or the exception.
     */
    private void call(final String path, final String form, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
                    if (form != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.getBytes("UTF-8"));
                        }
                    }
                    // Getting the code sends the request; below 300 counts as success, so a 404
                    // reads the error stream instead.
                    ok = connection.getResponseCode() < 300;
                    try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                        // \A matches only the start of input, so next() returns the whole body; an
                        // empty or absent body throws and ends in the catch.
                        result = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    if (ok && form == null) {
                        result = new Gson().fromJson((String) result, GetChipsModel.class);
                    }
                } catch (Exception e) {
                    ok = false;
                    result = e;
                }
                final boolean success = ok;
                final Object answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.ResponseSuccessCallBack(answer);
                        } else {
                            callback.ResponseFailCallBack(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
