// Stand-in for the Zoom video-meeting SDK (not served by any registry): a plain stand-in, no meetings.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}
