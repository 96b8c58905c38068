// Stand-in for the Zoom video-meeting SDK (not served by any registry): a plain stand-in, no meetings.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    /** The last join request, kept so that it can be observed; nothing is joined. */
    public JoinMeetingParams lastJoinParams;

    public void addListener(MeetingServiceListener listener) { listeners.add(listener); }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoinParams = params;
        return 0;
    }
}
