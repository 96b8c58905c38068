// Stand-in for the Zoom SDK's internal ConfMgr (not served by any registry): only its application context.
package com.zipow.videobox.confapp;

import android.content.Context;

public class ConfMgr {
    /** Set by us.zoom.sdk.ZoomSDK.initialize. */
    public static Context context;

    public static Context getApplicationContext() { return context; }
}
