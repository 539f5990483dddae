/*
 * Builds one HTTP request and runs it on AndroidNetworking's shared pool. getAsJSONObject,
 * getAsBitmap and startDownload all go through fetch, and each posts its listener call to the main
 * looper.
 */
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request built by AndroidNetworking.get/post/download and run with one of the getAs or
 * startDownload calls.
 */
public class ANRequest {
    private final Builder builder;
    private DownloadProgressListener progressListener;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final File downloadFile;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private int maxWidth;
        private int maxHeight;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public Builder(String method, String url, File downloadFile) {
            this.method = method;
            this.url = url;
            this.downloadFile = downloadFile;
        }

        public Builder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /**
         * The priority is stored but never read in this stub, so every request waits in the same
         * fixed pool in arrival order, unlike the library, which orders its queue by priority.
         */
        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The tag is stored but never read in this stub, so it cannot be used to cancel requests,
         * as the library's cancel by tag does.
         */
        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBitmapMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setBitmapMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        AndroidNetworking.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(new String(fetch(null), "UTF-8"));
                    deliver(new Runnable() {
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final ANError error) {
                    deliver(new Runnable() {
                        public void run() {
                            listener.onError(error);
                        }
                    });
                } catch (final Exception e) {
                    deliver(new Runnable() {
                        public void run() {
                            listener.onError(new ANError(ANError.RESPONSE_ERROR, 0, e));
                        }
                    });
                }
            }
        });
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        AndroidNetworking.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = fetch(null);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = builder.config;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (bitmap == null) {
                        throw new ANError(ANError.RESPONSE_ERROR, 0, null);
                    }
                    final Bitmap scaled = scale(bitmap);
                    deliver(new Runnable() {
                        public void run() {
                            listener.onResponse(scaled);
                        }
                    });
                } catch (final ANError error) {
                    deliver(new Runnable() {
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        AndroidNetworking.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(builder.downloadFile);
                    deliver(new Runnable() {
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final ANError error) {
                    deliver(new Runnable() {
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request; the body of a 2xx reply goes to target when given, else it is returned.
     */
    private byte[] fetch(File target) throws ANError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setRequestMethod(builder.method);
            if ("POST".equals(builder.method)) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : builder.bodyParameters.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError(ANError.RESPONSE_ERROR, code, null);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
                return out instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) out).toByteArray() : null;
            }
        } catch (IOException e) {
            throw new ANError(ANError.CONNECTION_ERROR, 0, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap scale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = 1f;
        if (builder.maxWidth > 0 && width > builder.maxWidth) {
            ratio = Math.min(ratio, builder.maxWidth / (float) width);
        }
        if (builder.maxHeight > 0 && height > builder.maxHeight) {
            ratio = Math.min(ratio, builder.maxHeight / (float) height);
        }
        if (ratio == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * ratio)), Math.max(1, (int) (height * ratio)), true);
    }

    private static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
