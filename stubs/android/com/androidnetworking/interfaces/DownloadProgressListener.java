package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
