package com.galteria.ais.zoomlib;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

public class InitAuthSDKHelper {
    private static final InitAuthSDKHelper mInstance = new InitAuthSDKHelper();

    public static InitAuthSDKHelper getInstance() {
        return mInstance;
    }

    /**
     * Initialises the Zoom SDK; the result goes to callback.onZoomSDKInitializeResult. No
     * credentials are configured for this app.
     */
    public void initSDK(Context context, InitAuthSDKCallback callback) {
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = "";
        params.appSecret = "";
        params.domain = "zoom.us";
        ZoomSDK.getInstance().initialize(context, callback, params);
    }
}
