// Stand-in for android-youtubeExtractor (not served; YouTube cannot be reached here): extracts nothing.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {
    public YouTubeExtractor(Context context) { }

    /** Nothing can be extracted here: answers onExtractionComplete(null, null) on the main thread. */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(null, null));
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
