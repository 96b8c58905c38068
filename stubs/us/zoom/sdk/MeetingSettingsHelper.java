// Stand-in for the Zoom video-meeting SDK (not served by any registry): a plain stand-in, no meetings.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    public void enable720p(boolean enable) { }

    public void enableShowMyMeetingElapseTime(boolean enable) { }

    public void setCustomizedNotificationData(Object data, InMeetingNotificationHandle handle) { }

    public boolean isCustomizedMeetingUIEnabled() { return false; }
}
