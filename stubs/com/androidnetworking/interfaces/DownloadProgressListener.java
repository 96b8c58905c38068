// Stands in for Fast Android Networking's DownloadProgressListener: bytes written so far (totalBytes is -1 when unknown).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
