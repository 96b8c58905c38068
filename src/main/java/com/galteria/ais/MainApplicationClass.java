/*
 * Sets up shared services once, when the app process starts: the ActiveAndroid database, the Zoom
 * SDK, an ExoPlayer download cache, a default font through ViewPump and PRDownloader. It registers
 * DataSyncRequestReciver for connectivity broadcasts and also schedules that receiver through
 * AlarmManager to fire every minute. Zoom setup finishes in onZoomSDKInitializeResult. That method
 * applies the meeting settings, adds this class as meeting listener and sends taps on the
 * in-meeting notification back to the student navigation screen.
 */
package com.galteria.ais;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.activeandroid.ActiveAndroid;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.galteria.ais.zoomlib.InitAuthSDKCallback;
import com.galteria.ais.zoomlib.InitAuthSDKHelper;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.util.GregorianCalendar;

import us.zoom.sdk.InMeetingNotificationHandle;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class MainApplicationClass extends Application implements InitAuthSDKCallback, MeetingServiceListener {
    private MainApplicationClass objMainApplicationClass;

    /**
     * Shared cache over the download_cache folder, created once in onCreate.
     */
    public SimpleCache downloadCache;
    public File privatefolder;
    public String userAgent;
    private ExoDatabaseProvider databaseProvider;
    /**
     * Returns a new non-evicting SimpleCache for the given folder on each call; databaseProvider
     * stays null until onCreate sets it. SimpleCache allows only one open instance per folder, so
     * passing the folder that downloadCache already uses throws.
     */
    public SimpleCache getDownloadCache(File download_cache) {
        return new SimpleCache(download_cache, new NoOpCacheEvictor(), databaseProvider);
    }

    static final int RQS_1 = 1;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public ZoomSDK mZoomSDK;
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        mZoomSDK = ZoomSDK.getInstance();
        InitAuthSDKHelper.getInstance().initSDK(this, this);
        // If the SDK is already initialized, the meeting listener and 720p are set up here;
        // otherwise onZoomSDKInitializeResult does that setup.
        if(mZoomSDK.isInitialized()) {
            ZoomSDK.getInstance().getMeetingService().addListener(this);
            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(true);
        }
        userAgent = Util.getUserAgent(getApplicationContext(), "orionlms");
        // Must exist before the SimpleCache below, which keeps its index in this database.
        databaseProvider = new ExoDatabaseProvider(/* context= */ getApplicationContext());
        // A folder of its own: the cache deletes the files of its folder that it did not write.
        if (downloadCache == null) {
            downloadCache =
                    new SimpleCache(new File(getFilesDir(), "download_cache"), new NoOpCacheEvictor(), databaseProvider);
        }
        // Installs the default-font interceptor for the whole process; each activity applies it by
        // wrapping its context with ViewPumpContextWrapper.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/opensans_regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
        PRDownloader.initialize(getApplicationContext());
        privatefolder=getFilesDir();
        objMainApplicationClass = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        DataSyncRequestReciver dataSyncRequestReciver = new DataSyncRequestReciver();
        // Registered at runtime for CONNECTIVITY_ACTION on the application context, so it stays
        // registered for the life of the process.
        registerReceiver(dataSyncRequestReciver, intentFilter);
        if (alarmManager != null && pendingIntent!=null) {
            alarmManager.cancel(pendingIntent);
            alarmManager = null;
            pendingIntent = null;
        }
        Intent intent = new Intent(MainApplicationClass.this,
                DataSyncRequestReciver.class);
        // FLAG_UPDATE_CURRENT with request code 0 and the same explicit intent reuses a matching
        // PendingIntent, so setRepeating on it replaces any earlier alarm instead of adding a
        // second one.
        pendingIntent = PendingIntent.getBroadcast(MainApplicationClass.this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // triggers the sync receiver every minute, starting now
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, GregorianCalendar.getInstance().getTimeInMillis(), 1000*60, pendingIntent);
    }

    @Override
    public void onZoomSDKInitializeResult(int i, int i1) {
        // Acts only when the first result code is 0. It disables minimizing, turns 720p off, shows
        // elapsed meeting time, adds this listener, installs the notification handle and tries an
        // automatic login.
        if (i == 0) {
            ZoomSDK.getInstance().getZoomUIService().enableMinimizeMeeting(false);
            ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(false);
            ZoomSDK.getInstance().getMeetingSettingsHelper().enableShowMyMeetingElapseTime(true);
            ZoomSDK.getInstance().getMeetingService().addListener(this);
            ZoomSDK.getInstance().getMeetingSettingsHelper().setCustomizedNotificationData(null, handle);
            mZoomSDK.tryAutoLoginZoom();
        }
    }

    /**
     * Handles taps on the in-meeting notification by starting StudentNavigationActivity with the
     * RETURN_TO_CONF action. REORDER_TO_FRONT brings a running instance forward. NEW_TASK is added
     * for non-Activity contexts, which cannot start an activity without it. Returning true reports
     * the tap as handled.
     */
    InMeetingNotificationHandle handle = new InMeetingNotificationHandle() {
        @Override
        public boolean handleReturnToConfNotify(Context context, Intent intent) {
            Intent hintent = new Intent(context, StudentNavigationActivity.class);
            hintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            if (!(context instanceof Activity)) {
                hintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            hintent.setAction("action.RETURN_TO_CONF");
            context.startActivity(hintent);

            return true;
        }
    };

    @Override
    public void onZoomAuthIdentityExpired() {

    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int i, int i1) {

    }
}
