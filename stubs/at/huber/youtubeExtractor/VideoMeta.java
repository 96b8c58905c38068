// Stand-in for android-youtubeExtractor (not served; YouTube cannot be reached here): extracts nothing.
package at.huber.youtubeExtractor;

public class VideoMeta { }
