/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
 * registry serves: only the members this app calls. Requests are real HTTP(S) requests made with
 * HttpURLConnection on worker threads; listeners are called on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidNetworking {
    private static ExecutorService executor;

    public static void initialize(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    public static void execute(Runnable request) {
        if (executor == null) {
            throw new IllegalStateException("AndroidNetworking.initialize was not called");
        }
        executor.execute(request);
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url, null);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url, null);
    }

    /**
     * The body of the reply is written to dirPath/fileName.
     */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder("GET", url, new File(dirPath, fileName));
    }
}
