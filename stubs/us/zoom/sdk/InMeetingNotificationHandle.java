// Stand-in for the Zoom video-meeting SDK (not served by any registry): a plain stand-in, no meetings.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

public interface InMeetingNotificationHandle {
    boolean handleReturnToConfNotify(Context context, Intent intent);
}
