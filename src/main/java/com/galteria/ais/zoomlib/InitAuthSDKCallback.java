package com.galteria.ais.zoomlib;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Receives the result of InitAuthSDKHelper.initSDK.
 */
public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
