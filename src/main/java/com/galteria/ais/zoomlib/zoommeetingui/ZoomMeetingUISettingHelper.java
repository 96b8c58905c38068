package com.galteria.ais.zoomlib.zoommeetingui;

import us.zoom.sdk.JoinMeetingOptions;

public class ZoomMeetingUISettingHelper {
    /**
     * Default options, the same for every join.
     */
    public static JoinMeetingOptions getJoinMeetingOptions() {
        return new JoinMeetingOptions();
    }
}
