// Stand-in for android-youtubeExtractor (not served; YouTube cannot be reached here): extracts nothing.
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;

    YtFile(String url) { this.url = url; }

    public String getUrl() { return url; }
}
