// Stand-in for the Zoom video-meeting SDK (not served by any registry): a plain stand-in, no meetings.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zipow.videobox.confapp.ConfMgr;

public class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private final MeetingService meetingService = new MeetingService();
    private final MeetingSettingsHelper settingsHelper = new MeetingSettingsHelper();
    private final ZoomUIService uiService = new ZoomUIService();
    private final SmsService smsService = new SmsService();
    private boolean initialized;

    public static ZoomSDK getInstance() { return INSTANCE; }

    public boolean isInitialized() { return initialized; }

    /** Reports success (0, 0) to the listener on the main thread. */
    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        ConfMgr.context = context.getApplicationContext();
        initialized = true;
        // The params are ignored and success is always reported, unlike the real Zoom SDK, which
        // authenticates with the given app credentials and can report an error code.
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(0, 0));
    }

    public MeetingService getMeetingService() { return meetingService; }

    public MeetingSettingsHelper getMeetingSettingsHelper() { return settingsHelper; }

    public ZoomUIService getZoomUIService() { return uiService; }

    public SmsService getSmsService() { return smsService; }

    public void tryAutoLoginZoom() { }
}
