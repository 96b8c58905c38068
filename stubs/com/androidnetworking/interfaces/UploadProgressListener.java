// Stands in for Fast Android Networking's UploadProgressListener: request body bytes sent so far.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
