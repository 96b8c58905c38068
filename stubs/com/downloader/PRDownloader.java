// Stands in for PRDownloader: the app only calls initialize, and downloads nothing through it.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Nothing to set up: no download is ever started through this class. */
    public static void initialize(Context context) {
    }
}
