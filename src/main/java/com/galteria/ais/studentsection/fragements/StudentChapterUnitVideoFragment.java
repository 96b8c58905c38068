/*
 * Plays one course sub-unit video inside the student navigation screen and reports how far it was
 * watched. The host activity first hands over the sub-unit through setPdfUrl. Then
 * onActivityCreated binds the views, loads the stored user and course title, reads any earlier
 * local watch log and calls initializePlayer. initializePlayer picks a source from the sub-unit
 * JSON: a Vimeo address opens a page in a WebView, a YouTube address is resolved by
 * YouTubeExtractor, and anything else plays through a per-file SimpleCache. A server media-status
 * reply then sets a resume position that is applied after an 800 ms delay. On detach the position
 * is written to shared preferences, a local log row may be updated and posted, and the player and
 * cache are released in that order.
 */
package com.galteria.ais.studentsection.fragements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.activeandroid.query.Select;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.button.MaterialButton;
import com.galteria.ais.MainApplicationClass;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.CourceFileLog;
import com.galteria.ais.dbmodels.Coursechapteractivity;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.supportclass.HTML5WebView;
import com.zipow.videobox.confapp.ConfMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getActivity use casts to StudentNavigationActivity and reads its fields, so the fragment
 * only works inside that activity. setPdfUrl must run before onActivityCreated, or no player is
 * created.
 */
public class StudentChapterUnitVideoFragment extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * The sub-unit being played. Its units_jsondata holds the media path, storage id, sub-unit id
     * and file name. Its video_watched field carries the resume position in milliseconds from the
     * server reply to the delayed seek, and is also saved back on release.
     */
    private Coursesubunit selected_cource_file;

    private OnFragmentInteractionListener mListener;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private Uri uri;
    /**
     * Passed to setPlayWhenReady when there is no resume position; releasePlayer copies the
     * player's flag back into it.
     */
    private boolean playWhenReady = true;
    /**
     * Window index used by every seekTo call here. It starts at 0 and changes only when
     * releasePlayer copies the player's index back.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;
    /**
     * Reset to 0 in initializePlayer and refreshed from the player on each timeline change.
     */
    private long current_position = 0;

    private Coursegeneral coursegeneral_object;

    private View parentview;

    private String userAgent;

    private HTML5WebView mWebView;

    private JSONObject course_chapter_files;
    /**
     * File name from the sub-unit JSON. It names the local file when the relative path is empty,
     * and it is the id of each DownloadRequest built for the media item.
     */
    private String media_disk_name;
    /**
     * Copied into every watch-log row written by recordandsenddata.
     */
    private String current_storage_id;
    /**
     * Also the shared-preferences key under which the last playback position in milliseconds is
     * saved and read back.
     */
    private String current_sub_unit_id;
    /**
     * Set to "0" in initializePlayer and copied into the log row as current_unit_id.
     */
    private String current_unitstr_id;
    private String current_user_id;
    private String current_cource_id;
    private String current_chapter_id;
    /**
     * Date formatted in onActivityCreated with the yyyy-MMM-dd pattern (short month name); written
     * as logdate on each log row.
     */
    private String current_log_date;

    private List<Coursechapteractivity> coursechapteractivity_lists;
    private List<Coursechapteractivity> seleted_chapter_activity;

    private MainApplicationClass appCtx;
    private User userobject;

    private int current_view_pages;

    /**
     * Furthest position in milliseconds already logged. It is seeded from the saved log's
     * media_seek and raised in recordandsenddata, which updates the log only when the player has
     * gone past it.
     */
    private long video_view_time;
    private long video_total_time;

    /**
     * Rows of the local watch log that match the current user, course and chapter.
     */
    private List<CourceFileLog> CourceFileLog_item;

    /**
     * Log row that recordandsenddata updates or creates and that sendLogToServer reads from.
     */
    private CourceFileLog courceFileLogObject;

    private JSONObject detailsjson;
    private JSONObject student_data;
    /**
     * Each of these ids defaults to "0" and is refilled in initializePlayer from shared
     * preferences, the activity's user object and detailsjson. Together they form the media-status
     * request body.
     */
    private String selected_chapter_id = "0";
    private String selected_course_id = "0";
    private String selected_module_id = "0";
    private String selected_student_id = "0";
    private String selected_user_type = "0";
    private String selected_center_id = "0";
    private String seleted_batch_id = "0";

    private ConstraintLayout constrant_layout_one;
    /**
     * Locally saved position in milliseconds for this sub-unit, read from shared preferences under
     * current_sub_unit_id.
     */
    private long videoseek_length = 0;
    /**
     * Tracks which of the two constraint sets is applied; it is mirrored into the activity's own
     * is_fullscreen field.
     */
    private boolean is_fullscreen;
    /**
     * Installed on playerView so seeks from the on-screen controls cannot pass the furthest point
     * played so far.
     */
    private PositionLimitingControlDispatcher controlDispatcher;
    /**
     * Loading overlay, shown while the player is buffering or idle and hidden when it is ready or
     * has ended.
     */
    private RelativeLayout container_3;
    private WebView video_webview;
    /**
     * Server-reported position and length as text, in seconds. When both strings are exactly equal
     * the video counts as fully watched.
     */
    private String media_seeked="0.0";
    private String media_duration="0.0";
    /**
     * Set once the server reports the video finished; from then on sendLogToServer stops posting.
     */
    private boolean video_full_viewed=false;
    private MaterialButton startactivity;
    /**
     * Media-status request body, kept in a field so the retrying startApicalltocheckVideoStatus
     * can resend it.
     */
    private String new_post_data_value ="";
    private String videourl;
    private DefaultTimeBar timeBar;
    /**
     * Cache opened by the application class for the current video's folder. onDetach releases it
     * only after the player.
     */
    private SimpleCache downloadCache;
    private String absolutepath;
    /**
     * Holds the YouTube media source built in the extraction callback, which is the one passed to
     * prepare.
     */
    private MediaSource mediaSource2;
    private ImageView back_btn;
    public StudentChapterUnitVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle; onCreate copies them back into mParam1 and
     * mParam2. The sub-unit to play does not travel this way; it comes from setPdfUrl.
     */
    public static StudentChapterUnitVideoFragment newInstance(String param1, String param2) {
        StudentChapterUnitVideoFragment fragment = new StudentChapterUnitVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout and shows the activity's menu and app bar. View lookups and player
     * setup happen later in onActivityCreated, which reads parentview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_student_unitvideo, container, false);

        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
            ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);

        }
        return parentview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Builds a new client from an unmodified builder on every call. It backs the OkHttp data
     * source in initializePlayer.
     */
    public OkHttpClient getUnsafeOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }
    /**
     * Needs playerView, video_webview, container_3 and selected_cource_file to be set already, so
     * it is called only at the end of onActivityCreated. It builds a new SimpleExoPlayer each time
     * and hands it to the activity.
     */
    private void initializePlayer() {
        userAgent = ((MainApplicationClass)getActivity().getApplicationContext()).userAgent;
        // FORCE_NETWORK makes OkHttp bypass its own HTTP cache. Media bytes are cached instead by
        // the ExoPlayer SimpleCache that wraps this factory further down.
        DataSource.Factory dataSourceFactory = new OkHttpDataSourceFactory(getUnsafeOkHttpClient(),
                Util.getUserAgent(getActivity(), getString(R.string.app_name)), CacheControl.FORCE_NETWORK);
        current_position =0;
        player = ExoPlayerFactory.newSimpleInstance(getActivity(),
                new DefaultRenderersFactory(getActivity()),
                new DefaultTrackSelector(),
                new DefaultLoadControl());
        // The activity also keeps a reference in present_player; onDetach clears it after
        // releasing the player.
        playerView.setPlayer(player);
        if(getActivity()!= null){
                ((StudentNavigationActivity) getActivity()).present_player = player;
        }
        controlDispatcher = new PositionLimitingControlDispatcher();
        playerView.setControlDispatcher(controlDispatcher);

        // Returning false only declines drag-and-drop events on the time bar. Touch scrubbing
        // still seeks through controlDispatcher.
        timeBar = playerView.findViewById(R.id.exo_progress);
        timeBar.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Shows the overlay for buffering and idle, hides it for ready and ended, and
                // marks chapter activities active when playback ends.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        container_3.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        container_3.setVisibility(View.GONE);

                        updateActivityWhenVideoDone();
                        break;
                    case Player.STATE_IDLE:
                        container_3.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        container_3.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                // Keeps current_position in step with the player whenever the timeline changes,
                // for example after prepare.
                current_position = player.getCurrentPosition();
            }
        });
        // Stays empty if there is no activity, in which case an empty object is what gets posted.
        JSONObject postUnitDetails = new JSONObject();
        try {
            // A missing key throws into the catch below, so the fields after the failing key keep
            // their earlier values.
            course_chapter_files = new JSONObject(selected_cource_file.units_jsondata);
            videourl = course_chapter_files.getString("media_disk_path_relative");
             current_storage_id = course_chapter_files.getString("storage_id");
             current_sub_unit_id = course_chapter_files.getString("media_type_data_id");
             media_disk_name = course_chapter_files.getString("media_disk_name");
             // The ids are reset to "0" first, so an id whose lookup fails is sent as "0" and not
             // as a value left over from an earlier run.
             current_unitstr_id = "0";
            selected_chapter_id = "0";
            selected_course_id = "0";
            selected_module_id = "0";
            selected_student_id = "0";
            selected_user_type = "0";
            selected_center_id = "0";
            seleted_batch_id = "0";
            if(getActivity()!= null) {
                selected_chapter_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_chapter_id", "0");
                selected_course_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_course_id", "0");
                selected_module_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_module_id", "0");
                selected_student_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
                try {
                    // Each detailsjson key has its own try, so one missing key does not stop the
                    // others from being read.
                    selected_user_type = ((StudentNavigationActivity) getActivity()).detailsjson.getString("user_role_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    selected_center_id = ((StudentNavigationActivity) getActivity()).detailsjson.getString("center_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    seleted_batch_id = ((StudentNavigationActivity) getActivity()).detailsjson.getString("batch_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Every value is stored as a string through the "" + concatenation, even numeric
                // ids.
                postUnitDetails.put("course_id", "" + selected_course_id);
                postUnitDetails.put("module_id", "" + selected_module_id);
                postUnitDetails.put("chapter_id", "" + selected_chapter_id);
                postUnitDetails.put("sub_unit_id", "" + current_sub_unit_id);
                postUnitDetails.put("student_id", "" + selected_student_id);
                postUnitDetails.put("user_type", "" + selected_user_type);
                postUnitDetails.put("batch_id","" + seleted_batch_id);
                postUnitDetails.put("center_id","" + selected_center_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaSource mediaSource = null;
        if(videourl.equals("")){
            // Without a media path the sub-unit's own file in the app's files is the source, so
            // the cache folder below is named after it and is never the files folder itself.
            videofilepath = new File(getActivity().getFilesDir(), media_disk_name);
            uri = Uri.fromFile(videofilepath);
            videourl = uri.toString();
        }else{
            // A non-empty relative path is used as given, as a full address.
            uri = Uri.parse(videourl);
        }

        // The ExoPlayer view is the default; only the Vimeo branch switches to the WebView.
        video_webview.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
       // Vimeo links play in the WebView. No ExoPlayer source is prepared in this branch, so the
       // player stays idle.
       if(videourl.contains("player.vimeo.com")){
           video_webview.setVisibility(View.VISIBLE);
           // Clears history, form data and cache, so that nothing from an earlier page carries
           // over into the new load.
           video_webview.clearHistory();
           video_webview.clearFormData();
           video_webview.clearCache(true);
           video_webview.setWebChromeClient(new ChromeClient());
           // JavaScript and DOM storage are on so the embedded page's player can run; zoom is off
           // so taps reach the video controls.
           video_webview.getSettings().setJavaScriptEnabled(true);
           video_webview.getSettings().setSupportZoom(false);
           video_webview.getSettings().setBuiltInZoomControls(false);
           video_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
           video_webview.getSettings().setSupportMultipleWindows(true);
           video_webview.getSettings().setDomStorageEnabled(true);
           // The server page receives the Vimeo address appended as the vu query parameter.
           video_webview.loadUrl("https://learning-portal.example/smartteachinghubstuent_webservice_app/uploads/students/play_vimo_video.php?vu=" + videourl);
           // INVISIBLE keeps the player's space in the layout while the WebView is shown.
           playerView.setVisibility(View.INVISIBLE);
           container_3.setVisibility(View.INVISIBLE);

       }else if(videourl.contains("youtube")||videourl.contains("youtu")){
           // Normalises the link to the standard watch form. For example, a short link whose id is
           // abc123 becomes the watch address with v=abc123.
           videourl = "https://www.youtube.com/watch?v="+getVideoId(videourl);
           // The extraction runs asynchronously. Everything in onExtractionComplete, including
           // prepare, happens only after it finishes, so until then the player has no source.
           @SuppressLint("StaticFieldLeak") YouTubeExtractor youTubeExtractor = new YouTubeExtractor(getActivity()) {
               @Override
               public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                   // If extraction gave no formats, nothing is prepared and the player stays idle.
                   if (sparseArray != null) {
                       // SparseArray keeps keys in ascending order, so this takes the stream with
                       // the lowest format tag; no quality choice is made.
                       String downloadUrl = sparseArray.get(sparseArray.keyAt(0)).getUrl();
                       // One cache folder per video id, so cached bytes from different videos stay
                       // apart.
                       File direct = new File(getActivity().getFilesDir(), getVideoId(videourl));
                       if (!direct.exists()) {
                           direct.mkdir();
                       }
                       downloadCache = ((MainApplicationClass) getActivity().getApplicationContext()).getDownloadCache(direct);
                       MediaSource  mediaSource = null;
                       // The request is only a way to build a MediaItem; media_disk_name becomes
                       // its id and the extracted stream address becomes its URI.
                       DownloadRequest downloadRequest = new
                                   DownloadRequest.Builder(media_disk_name, Uri.parse(downloadUrl)).build();
                       // Reads from downloadCache first and fetches through the OkHttp factory
                       // when the data is not cached.
                       DataSource.Factory cacheDataSourceFactory = new CacheDataSourceFactory(
                                   downloadCache,
                                   dataSourceFactory);
                       // What DownloadHelper.createMediaSource gave before ExoPlayer 2.12 (2.14's has no extractors).
                       mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                                   .createMediaSource(downloadRequest.toMediaItem());
                       mediaSource2 = mediaSource;
                       // Asks the server for the stored position. The reply is handled like the
                       // one in startApicalltocheckVideoStatus, but there is no full-view check
                       // and no retry on failure.
                       NetworkOps.post("https://learning-portal.example/ais_webservice_app/appmediastatdata",
                               "data_json=" + postUnitDetails.toString(),
                               "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                                   @Override
                                   public void onrespose(String sessiondata) {
                                       try {
                                           JSONObject responseofsession = new JSONObject(sessiondata);
                                           if (getActivity() != null) {
                                               getActivity().runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       // The defaults mean a reply without these keys
                                                       // counts as unsuccessful and not blocked.
                                                       String success = "0";
                                                       String user_blocked = "1";
                                                       try {
                                                           success = responseofsession.getString("success");
                                                       } catch (JSONException e) {
                                                       }
                                                       if (success.equalsIgnoreCase("1")) {
                                                           try {
                                                               user_blocked  = responseofsession.getString("user_blocked");
                                                           } catch (JSONException e) {

                                                           }
                                                           // A user_blocked value of "2" shows the deactivation
                                                           // dialog, whose close button logs the user out.
                                                           if(user_blocked.equalsIgnoreCase("2")){
                                                              userInactive();
                                                           }
                                                           try {
                                                               responseofsession.getString("stat_media_data");
                                                           } catch (JSONException e) {

                                                           }
                                                           String videoseekparam = "0";
                                                           try {
                                                               JSONObject jobj = responseofsession.getJSONObject("stat_media_data");
                                                               videoseekparam = jobj.getString("media_seeked");
                                                           } catch (JSONException e) {

                                                           }
                                                           // Turns seconds into milliseconds. For example,
                                                           // "12.5" becomes 12500 ms, which is stored as the
                                                           // resume position.
                                                           float fl = Float.parseFloat(videoseekparam);
                                                           fl = fl * 1000;
                                                           selected_cource_file.video_watched = (long) fl;

                                                           // The handler is created inside runOnUiThread, so
                                                           // the delayed seek runs on the main thread about 800
                                                           // ms later, after prepare has been called.
                                                           final Handler handler = new Handler();
                                                           handler.postDelayed(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   // The seek happens only when the server position is
                                                                   // at least 1 ms and a player still exists.
                                                                   if (selected_cource_file.video_watched >= 1 && player != null && selected_cource_file != null) {
                                                                       player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                                       player.setPlayWhenReady(true);
                                                                       player.getPlaybackState();
                                                                   }
                                                               }
                                                           }, 800);
                                                       }
                                                   }
                                               });
                                           }
                                       } catch (JSONException e) {
                                       }
                                   }

                                   // Without a reply, the seek uses whatever video_watched the
                                   // sub-unit already held.
                                   @Override
                                   public void onfailure() {
                                       if (getActivity() != null) {
                                           getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   final Handler handler = new Handler();
                                                   handler.postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           if (selected_cource_file.video_watched >= 1 && player != null && selected_cource_file != null) {
                                                               player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                               player.setPlayWhenReady(true);
                                                               player.getPlaybackState();
                                                           }
                                                       }
                                                   }, 800);

                                               }
                                           });
                                       }
                                   }

                                   @Override
                                   public void internetFailure() {
                                       if (getActivity() != null) {
                                           getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   final Handler handler = new Handler();
                                                   handler.postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           if (selected_cource_file.video_watched >= 1 && player != null && selected_cource_file != null) {
                                                               player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                               player.setPlayWhenReady(true);
                                                               player.getPlaybackState();
                                                           }
                                                       }
                                                   }, 800);

                                               }
                                           });
                                       }
                                   }
                               });
                       // Autoplay starts here only when there is no resume position; otherwise the
                       // delayed seek turns playback on.
                       if (selected_cource_file.video_watched < 1) {
                           player.setPlayWhenReady(playWhenReady);
                       }
                       // Both flags reset position and state, so the only move to a resume point
                       // is the delayed seek.
                       player.prepare(mediaSource2, true, true);

                   }
               }
           };
           youTubeExtractor.extract(videourl, true, true);
       }
       else{
           // Derives the cache folder name from the file name minus its extension. For example,
           // ".../clip.v2.mp4" gives "clip.v2.mp4", then extension "mp4", then "clip.v2".
           String filenameinedit = videourl.substring(videourl.lastIndexOf('/') + 1);
           int extpost = filenameinedit.lastIndexOf('.');
           String extstrname = (extpost >= 0) ? filenameinedit.substring(extpost + 1) : "";
           filenameinedit = filenameinedit.replace("."+extstrname,"");
       // One folder per video under the app's files directory, created if missing.
       File direct = new File(getActivity().getFilesDir(), filenameinedit);
       if (!direct.exists()) {
            direct.mkdir();
   }
    downloadCache = ((MainApplicationClass) getActivity().getApplicationContext()).getDownloadCache(direct);
    DownloadRequest downloadRequest = new
                    DownloadRequest.Builder(media_disk_name, Uri.parse(videourl)).build();
    DataSource.Factory cacheDataSourceFactory = new CacheDataSourceFactory(
                    downloadCache,
                    dataSourceFactory);
    // What DownloadHelper.createMediaSource gave before ExoPlayer 2.12 (2.14's has no extractors).
    mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(downloadRequest.toMediaItem());

    // The body is kept in a field because the status call may resend it on retries.
    new_post_data_value = postUnitDetails.toString();
    startApicalltocheckVideoStatus();
    // video_watched here is whatever the sub-unit held before the server reply, so a stored
    // position suppresses autoplay.
    if(selected_cource_file.video_watched <1) {

        player.setPlayWhenReady(playWhenReady);
    }
    // Position saved locally on the last detach or release, in milliseconds.
    videoseek_length = ((StudentNavigationActivity)getActivity()).sharedPref.getLong(current_sub_unit_id,0);
            // This delayed seek and the one in the server reply both move the player; whichever
            // runs last decides where playback resumes.
            if(videoseek_length>=1){
        player.setPlayWhenReady(true);
        player.getPlaybackState();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left, and the player released, within the delay.
                if (player == null) return;
                player.seekTo(currentWindow, videoseek_length);
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        }, 800);
    }

           // Prepared right away. The seeks above only run after their 800 ms delays.
           player.prepare(mediaSource, true, true);
       }

    }

    /**
     * Posts new_post_data_value and applies the returned position. On failure or lost connection
     * it calls itself again after 800 ms, with no limit on attempts, for as long as an activity is
     * attached.
     */
    private void startApicalltocheckVideoStatus() {
        NetworkOps.post("https://learning-portal.example/ais_webservice_app/appmediastatdata",
                "data_json=" + new_post_data_value,
                "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                    @Override
                    public void onrespose(String sessiondata) {
                        try {
                            JSONObject responseofsession = new JSONObject(sessiondata);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String success = "0";
                                        String user_blocked = "1";
                                        try {
                                            success = responseofsession.getString("success");
                                        } catch (JSONException e) {
                                        }
                                        if (success.equalsIgnoreCase("1")) {
                                            try {
                                                user_blocked  = responseofsession.getString("user_blocked");
                                            } catch (JSONException e) {

                                            }
                                            if(user_blocked.equalsIgnoreCase("2")){
                                                userInactive();
                                            }
                                            try {
                                                responseofsession.getString("stat_media_data");
                                            } catch (JSONException e) {

                                            }

                                            // Both values are reset before parsing, so a reply
                                            // without stat_media_data gives "0" and "0", which
                                            // count as equal.
                                            media_seeked = "0";
                                            try {
                                                JSONObject jobj = responseofsession.getJSONObject("stat_media_data");
                                                media_seeked = jobj.getString("media_seeked");
                                            } catch (JSONException e) {

                                            }
                                            media_duration = "0";
                                            try {
                                                JSONObject jobj = responseofsession.getJSONObject("stat_media_data");
                                                media_duration = jobj.getString("media_duration");
                                            } catch (JSONException e) {

                                            }

                                            // Seconds to milliseconds. For example, "45" becomes
                                            // 45000 ms, stored as the resume position.
                                            float fl = Float.parseFloat(media_seeked);
                                            fl = fl*1000;
                                            selected_cource_file.video_watched = (long) fl;

                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(selected_cource_file.video_watched >= 1 && player!= null && selected_cource_file!=null){
                                                        // This is a plain string comparison: "120" and "120"
                                                        // match, but "120.0" and "120" do not.
                                                        if(media_duration.equalsIgnoreCase(media_seeked)){
                                                            video_full_viewed = true;
                                                            // Once the server reports the video fully watched,
                                                            // the position-limiting dispatcher is dropped, so
                                                            // seeking is no longer capped. The resume position
                                                            // then comes from the locally saved value instead of
                                                            // the server value. (Null meant the default
                                                            // dispatcher before ExoPlayer 2.12.)
                                                            playerView.setControlDispatcher(new DefaultControlDispatcher());
                                                            videoseek_length = ((StudentNavigationActivity)getActivity()).sharedPref.getLong(current_sub_unit_id,0);
                                                            selected_cource_file.video_watched = videoseek_length;
                                                        }
                                                        // With the video unfinished this jumps to the server
                                                        // position; with it finished it jumps to the locally
                                                        // saved one.
                                                        player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                        player.setPlayWhenReady(true);
                                                        player.getPlaybackState();
                                                    }
                                                }
                                            }, 800);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onfailure() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startApicalltocheckVideoStatus();
                                        }
                                    }, 800);
                                }
                            });
                        }
                    }

                    @Override
                    public void internetFailure() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startApicalltocheckVideoStatus();
                                        }
                                    }, 800);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows WebView full-screen video by laying the page's custom view over the whole window,
     * switching to landscape, and restoring everything afterwards.
     */
    class ChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        ChromeClient() {
        }

        /**
         * Returns no poster unless a custom view is being shown; otherwise it decodes the bundled
         * poster image.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(ConfMgr.getApplicationContext().getResources(), R.drawable.default_video_poster);
        }

        /**
         * Undoes onShowCustomView: removes the overlay, restores the saved UI flags and
         * orientation, tells the WebView the view is gone and returns the activity to portrait.
         */
        public void onHideCustomView() {
            ((FrameLayout)getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
            ((StudentNavigationActivity) getActivity()).setPortscape();
        }

        /**
         * A second request while one view is already shown hides the current one instead of
         * stacking another.
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }

            ((StudentNavigationActivity) getActivity()).setLandscape();

            this.mCustomView = view;
            // The current UI flags and orientation are saved before they are changed, so
            // onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout)getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive full-screen flags hide the status and navigation bars while the video
            // fills the window.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }


    /**
     * Returns null for a null or blank address, or when nothing matches.
     */
    public static String getVideoId(String videoUrl) {
        if (videoUrl == null || videoUrl.trim().length() <= 0)
            return null;
        // Matches the run of characters after any of the listed watch, embed, short-link or path
        // markers, up to the first '#', '&', '?' or newline; the lookbehind keeps the marker out
        // of the result.
        String expression = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        CharSequence input = videoUrl;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        try {
            // Only the first match is used.
            if (matcher.find())
                return matcher.group();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * When playback ends, marks every stored activity of this course and chapter as active.
     * Nothing happens unless both ids are at least 1.
     */
    private void updateActivityWhenVideoDone() {
        if((selected_cource_file.course_id >= 1) && (selected_cource_file.chapter_id >= 1) ){
            seleted_chapter_activity = new Select().from(Coursechapteractivity.class)
                    .where("course_id = ? AND chapter_id = ?  ",selected_cource_file.course_id,selected_cource_file.chapter_id).execute();
            if(seleted_chapter_activity.size()>=1){
                for(int i=0;i<seleted_chapter_activity.size();i++){
                    Coursechapteractivity coursechapteractivity_parse = seleted_chapter_activity.get(i);
                    coursechapteractivity_parse.activity_is_active = 1;
                    coursechapteractivity_parse.save();
                }
            }
        }
    }

    /**
     * Shows a non-cancellable alert. Its close button dismisses it and calls the activity's logout
     * service.
     */
    private void userInactive() {
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        View deleteDialogView= inflater.inflate(R.layout.custom_dialog_layout, null);
        final androidx.appcompat.app.AlertDialog deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).create();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setCancelable(false);
        deleteDialog.setView(deleteDialogView);
        ((ImageView)deleteDialogView.findViewById(R.id.alert_icon)).setImageResource(R.drawable.sms_alert_icon_red);
        ((TextView)deleteDialogView.findViewById(R.id.text_heading)).setText("Alert");
        ((TextView)deleteDialogView.findViewById(R.id.text_message)).setText("Your account is deactivated. Please contact your center.");
        deleteDialogView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                ((StudentNavigationActivity)getActivity()).webserviceUserlogout();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's handler is stopped here and restarted in onDetach, so it is paused while
        // this screen is shown.
        appCtx = (MainApplicationClass)getActivity().getApplication();
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).stopHandler();
        }

        // Views are looked up here and not in onCreateView, because initializePlayer, called at
        // the end of this method, needs them.
        constrant_layout_one = parentview.findViewById(R.id.constrant_layout_one);
        container_3 = parentview.findViewById(R.id.container_3);

        if(getActivity() != null) {
            String titleofactivity = ((StudentNavigationActivity) getActivity()).course_module_name;
            ((TextView) parentview.findViewById(R.id.center_name)).setText(titleofactivity);
        }

        back_btn = parentview.findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() != null) {
                    ((StudentNavigationActivity) getActivity()).onBackPressed();
                }
            }
        });

        playerView = parentview.findViewById(R.id.video_view);
        video_webview = parentview.findViewById(R.id.video_webview_frame);
        startactivity = parentview.findViewById(R.id.startactivity);

        // FILL stretches the video to the view's bounds and ignores the aspect ratio; each
        // fullscreen toggle sets it again.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        is_fullscreen = false;

        ((StudentNavigationActivity)getActivity()).mConstraintSet1.clone(getActivity(),R.layout.fragment_student_unitvideo);
        ((StudentNavigationActivity)getActivity()).mConstraintSet2.clone(getActivity(),R.layout.fragment_student_unitvideo_two);

        // Toggles between the two cloned constraint sets. Entering full screen hides the
        // surrounding panels, menu, app bar and toolbar and switches to landscape; leaving
        // reverses every step and returns to portrait.
        playerView.findViewById(R.id.exo_fullscreen_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!is_fullscreen){
                    parentview.findViewById(R.id.video_webview_frame).setVisibility(View.GONE);
                    parentview.findViewById(R.id.user_bg_1).setVisibility(View.GONE);
                    parentview.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
                    parentview.findViewById(R.id.linearLayout4).setVisibility(View.GONE);
                    ((StudentNavigationActivity)getActivity()).hidemenu();
                    ((StudentNavigationActivity)getActivity()).appbarlayout1.setVisibility(View.GONE);
                    ((StudentNavigationActivity)getActivity()).gap_overtop.setVisibility(View.GONE);

                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                    ((StudentNavigationActivity)getActivity()).mConstraintSet2.applyTo(constrant_layout_one);

                    parentview.findViewById(R.id.bottompart).setVisibility(View.GONE);
                    parentview.findViewById(R.id.bottom_menu_bar).setVisibility(View.GONE);
                    parentview.findViewById(R.id.back).setVisibility(View.GONE);
                    ((StudentNavigationActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    ((StudentNavigationActivity)getActivity()).toolbar.setVisibility(View.GONE);

                    is_fullscreen = true;
                    ((ImageView)playerView.findViewById(R.id.exo_fullscreen_button)).setImageResource(R.drawable.ic_fullscreen_skrink);
                    ((StudentNavigationActivity)getActivity()).is_fullscreen = is_fullscreen;
                    ((StudentNavigationActivity)getActivity()).setLandscape();
                }else{
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    parentview.findViewById(R.id.video_webview_frame).setVisibility(View.GONE);
                    parentview.findViewById(R.id.user_bg_1).setVisibility(View.VISIBLE);
                    parentview.findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
                    parentview.findViewById(R.id.linearLayout4).setVisibility(View.VISIBLE);
                    ((StudentNavigationActivity) getActivity()).showmenu();
                    ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
                    ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);

                    ((StudentNavigationActivity)getActivity()).mConstraintSet1.applyTo(constrant_layout_one);

                    parentview.findViewById(R.id.bottompart).setVisibility(View.VISIBLE);
                    parentview.findViewById(R.id.bottom_menu_bar).setVisibility(View.VISIBLE);
                    parentview.findViewById(R.id.back).setVisibility(View.VISIBLE);

                    ((StudentNavigationActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
                    is_fullscreen = false;
                    ((StudentNavigationActivity)getActivity()).is_fullscreen = is_fullscreen;
                    ((ImageView)playerView.findViewById(R.id.exo_fullscreen_button)).setImageResource(R.drawable.ic_fullscreen_expand);
                    ((StudentNavigationActivity)getActivity()).setPortscape();
                }
            }
        });

        startactivity.setVisibility(View.INVISIBLE);

        // Uses the first stored User row as the signed-in user.
        List<User> users = new Select().from(User.class).execute();
        userobject = users.get(0);

        // detailsjson supplies user_role_id and center_id for the log rows; on a parse failure it
        // stays null.
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            student_data = new JSONObject(userobject.student_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log date is taken once per screen opening, so a session that runs past midnight
        // keeps the earlier date.
        Date mydate = Calendar.getInstance().getTime();
        SimpleDateFormat mysimpledateformate = new SimpleDateFormat("yyyy-MMM-dd");
        final String formattedDate = mysimpledateformate.format(mydate);
        current_user_id = userobject.userid;

        // Without a sub-unit, no course lookup and no player setup take place.
        if(selected_cource_file!=null) {
            // Takes the first general-course row with a matching course_id to get the course name.
            coursegeneral_object = (Coursegeneral) new Select().from(Coursegeneral.class)
                    .where("course_id  = ?", "" + selected_cource_file.course_id).execute().get(0);
            String title_tv = "";
            try {
                JSONObject course_json = new JSONObject(coursegeneral_object.course_json);
                title_tv = course_json.getString("course_name");
                ((TextView) parentview.findViewById(R.id.cource_name)).setText(title_tv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            current_cource_id = "" + selected_cource_file.course_id;
            current_chapter_id = "" + selected_cource_file.chapter_id;
            current_log_date = formattedDate;
            current_view_pages = 0;
            video_view_time = 0;
            video_total_time = 0;
            // Finds an existing watch log for this user, course and chapter; the first match
            // becomes the row to update later.
            CourceFileLog_item = new Select().from(CourceFileLog.class)
                    .where("userid = ? and current_cource_id = ? and current_chapter_id = ?   "
                            , current_user_id, current_cource_id, current_chapter_id)
                    .execute();

            if (CourceFileLog_item.size() > 0) {
                courceFileLogObject = CourceFileLog_item.get(0);
                // The saved media_seek, in milliseconds, seeds the furthest-logged position, so
                // only progress beyond it is logged again.
                video_view_time = Long.parseLong(courceFileLogObject.media_seek);
            }

            initializePlayer();
        }

    }
    private File videofilepath;
    private File pdf_file;
    private File decripted;

    /**
     * Logs the address and shows it briefly as a toast.
     */
    private void showVideoUrl(String videourl) {
        Log.e("videourl","videourl: "+ videourl);
        Toast.makeText(getActivity(),""+videourl,Toast.LENGTH_SHORT).show();
    }

    /**
     * Order matters here. The position is saved while the player still exists, releasePlayer
     * records and posts the log, and the cache is released after the player.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(player!=null){
            ((StudentNavigationActivity)getActivity()).sharedPref.edit().putLong(current_sub_unit_id, player.getCurrentPosition()).commit();
            if(courceFileLogObject!=null){
                // The held log row also stores the last position in milliseconds.
                courceFileLogObject.media_duration_miliseconds = player.getCurrentPosition();
                courceFileLogObject.save();
            }

        }
        if(getActivity()!= null){
            ((StudentNavigationActivity) getActivity()).startHandler();
        }
        releasePlayer();
        // The cache is released only after the player whose loaders read from it.
        if (downloadCache != null) {
            downloadCache.release();
            downloadCache = null;
        }
        if(getActivity()!= null){
            ((StudentNavigationActivity) getActivity()).present_player = null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused, not released; the player survives until onDetach.
        if (player != null) {
            pausePlayer();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // Playback resumes automatically only when there is no resume position; otherwise the
            // delayed seek turns play on.
            if(selected_cource_file.video_watched <1) {
                startPlayer();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Runs before release because recordandsenddata reads the position and duration from
            // the live player.
            recordandsenddata();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();

            player.release();
            player = null;
        }
        // Asks the runtime to collect garbage after the player is dropped.
        Runtime.getRuntime().gc();
    }
    /**
     * Saves the sub-unit's position. If playback has gone past video_view_time, it updates the
     * held log row or creates a new one, then posts it; otherwise it only saves the position to
     * shared preferences.
     */
    public void recordandsenddata() {
        if(player!=null) {
            selected_cource_file.video_watched = player.getCurrentPosition();
            selected_cource_file.save();
            // A replay below the furthest logged point leaves the log unchanged.
            if (video_view_time < player.getCurrentPosition()) {
                video_view_time = player.getCurrentPosition();
                CourceFileLog_item = new Select().from(CourceFileLog.class)
                        .where("userid = ? and current_cource_id = ? and current_chapter_id = ?   "
                                , current_user_id, current_cource_id, current_chapter_id)
                        .execute();
            // A matching row exists, so the held courceFileLogObject set in onActivityCreated is
            // refilled rather than a new row created.
            if (CourceFileLog_item != null && CourceFileLog_item.size() > 0) {
                courceFileLogObject.userid = current_user_id;
                courceFileLogObject.current_cource_id = current_cource_id;
                courceFileLogObject.current_chapter_id = current_chapter_id;
                courceFileLogObject.current_storage_id = current_storage_id;
                courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                courceFileLogObject.current_unit_id = current_unitstr_id;
                if(getActivity() != null) {
                    courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                }
                courceFileLogObject.pdfpagesread = "0";
                courceFileLogObject.logdate = "" + current_log_date;
                courceFileLogObject.media_seek = "" + player.getCurrentPosition();
                // Remaining time is duration minus position. For example, 60000 and 15000 give
                // "45000". A negative result falls back to the full duration with a seek of "0".
                courceFileLogObject.media_seek_remain = "" + (player.getDuration() - player.getCurrentPosition());

                if((player.getDuration() - player.getCurrentPosition() < 0 )){
                    courceFileLogObject.media_seek_remain = "" + (player.getDuration());
                    courceFileLogObject.media_seek = "0";
                }
                courceFileLogObject.media_duration = "" + player.getDuration();
                courceFileLogObject.media_type = "2";
                courceFileLogObject.is_book_marked = "2";
                try {
                    courceFileLogObject.user_type = detailsjson.getString("user_role_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    courceFileLogObject.center_id = detailsjson.getString("center_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courceFileLogObject.is_syncked = "0";
                // A remaining value of zero or less, or one too large for an int, is replaced by
                // the full duration in this branch. The new-row branch below writes "0" instead.
                try {
                    int myIntValue = Integer.parseInt(courceFileLogObject.media_seek_remain);
                    if (myIntValue <= 0) {
                        courceFileLogObject.media_seek_remain = "" + (player.getDuration());
                    }
                } catch(NumberFormatException e) {
                    courceFileLogObject.media_seek_remain = "" + (player.getDuration());
                }
                courceFileLogObject.save();
                sendLogToServer();
                // Reaching or passing the duration marks the sub-unit completed.
                if((player.getDuration() - player.getCurrentPosition()) <= 0){
                    selected_cource_file.is_completed = 1;
                    selected_cource_file.save();
                }

            } else {
                // No matching row exists, so a new one is built with the same fields.
                courceFileLogObject = new CourceFileLog();
                courceFileLogObject.userid = current_user_id;
                courceFileLogObject.current_cource_id = current_cource_id;
                courceFileLogObject.current_chapter_id = current_chapter_id;
                courceFileLogObject.current_storage_id = current_storage_id;
                courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                courceFileLogObject.current_unit_id = current_unitstr_id;
                if (getActivity() != null ){
                    courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                }
                courceFileLogObject.pdfpagesread = "0";
                courceFileLogObject.logdate = "" + current_log_date;
                courceFileLogObject.media_seek = "" + player.getCurrentPosition();
                courceFileLogObject.media_seek_remain = "" + (player.getDuration() - player.getCurrentPosition());
                courceFileLogObject.media_duration = "" + player.getDuration();
                if((player.getDuration() - player.getCurrentPosition() < 0 )){
                    courceFileLogObject.media_seek_remain = "" + (player.getDuration());
                    courceFileLogObject.media_seek = "0";
                }
                courceFileLogObject.current_storage_id = current_storage_id;
                courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                courceFileLogObject.current_unit_id = current_unitstr_id;
                if(getActivity() != null ){
                    courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                }
                courceFileLogObject.media_type = "2";
                courceFileLogObject.is_book_marked = "2";
                try {
                    courceFileLogObject.user_type = detailsjson.getString("user_role_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    courceFileLogObject.center_id = detailsjson.getString("center_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courceFileLogObject.is_syncked = "0";
                try {
                    int myIntValue = Integer.parseInt(courceFileLogObject.media_seek_remain);
                    if (myIntValue <= 0) {
                        courceFileLogObject.media_seek_remain = "0";
                    }
                } catch(NumberFormatException e) {
                    courceFileLogObject.media_seek_remain = "0";
                }
                courceFileLogObject.save();
                if((player.getDuration() - player.getCurrentPosition()) <= 0){
                    selected_cource_file.is_completed = 1;
                    selected_cource_file.save();
                }
                sendLogToServer();
            }
        }else{
                    ((StudentNavigationActivity)getActivity()).sharedPref.edit().putLong(current_sub_unit_id, player.getCurrentPosition()).commit();
                }
        }

    }

    /**
     * Builds the stats body from the held log row, each field in its own try. A fresh random UUID
     * becomes the training_id on every call, so each post is a separate record.
     */
    private void sendLogToServer() {
        JSONObject media_data_json = new JSONObject();
        JSONObject post_log_data = new JSONObject();
        String myuuid = UUID.randomUUID().toString();
        try {
            post_log_data.put("training_id",""+myuuid);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("user_id", "" + courceFileLogObject.userid);
        } catch (JSONException e) {
        }

        try {
            post_log_data.put("user_type", "" + courceFileLogObject.user_type);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("center_id", "" + courceFileLogObject.center_id);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("current_course_id", "" + courceFileLogObject.current_cource_id);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("current_chapter_id", "" + courceFileLogObject.current_chapter_id);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("current_storage_id", "" + courceFileLogObject.current_storage_id);
        } catch (JSONException e) {
        }

        try {
            post_log_data.put("media_seek", "" + courceFileLogObject.media_seek);
        } catch (JSONException e) {
        }

        try {
            post_log_data.put("media_seek_remain", "" + courceFileLogObject.media_seek_remain);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("is_book_marked", "" + courceFileLogObject.is_book_marked);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("media_type", "" + courceFileLogObject.media_type);
        } catch (JSONException e) {
        }

        try {
            post_log_data.put("module_id", "" + courceFileLogObject.module_id);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("current_unit_id",""+ courceFileLogObject.current_unit_id);
        } catch (JSONException e) {
        }
        try {
            post_log_data.put("current_sub_unit_id", "" + courceFileLogObject.current_sub_unit_id);
        } catch (JSONException e) {
        }
        try {
            // Milliseconds to whole seconds by integer division. For example, 65999 becomes 65.
            post_log_data.put("media_duration", "" + Long.parseLong(courceFileLogObject.media_duration)/1000);
        } catch (JSONException e){
        }
        // Rows from recordandsenddata always have media_type "2", so seek and remaining time are
        // resent in seconds, replacing the millisecond values put above.
        if(courceFileLogObject.media_type.equalsIgnoreCase("2")) {

            try {
                post_log_data.put("media_seek", "" + Long.parseLong(courceFileLogObject.media_seek) / 1000);
            } catch (JSONException e) {
            }

            try {
                post_log_data.put("media_seek_remain", "" + Long.parseLong(courceFileLogObject.media_seek_remain) / 1000);
            } catch (JSONException e) {
            }
        }
        // Nothing is posted once the server has reported the video fully watched; the reply and
        // any failure are ignored.
        if(!video_full_viewed){
            NetworkOps.post("https://learning-portal.example/ais_webservice_app/appuserstats",
                    "data_json=" + post_log_data.toString().trim(),
                    "application/x-www-form-urlencoded",
                    getActivity(),
                    new onResponse() {
                        @Override
                        public void onrespose(String data) {

                        }
                        @Override
                        public void onfailure() {
                        }
                        @Override
                        public void internetFailure() {
                        }
                    });
        }
    }

    /**
     * Stores the sub-unit this fragment plays. It must be called before onActivityCreated, which
     * skips all player setup when this is null.
     */
    public void setPdfUrl(Coursesubunit selected_cource_file) {
        this.selected_cource_file = selected_cource_file;
    }

    private void pausePlayer() {
        // Pauses without releasing, so the position and buffer are kept.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    // Prevents seeking beyond the furthest position played so far.
    class PositionLimitingControlDispatcher
            extends DefaultControlDispatcher {

        /** Resets the maximum position seeked to. */
        public void reset() {
            // Clears the cap, so the next seek is limited by the current position.
            maxPlayedPositionMs = 0;
        }
        /**
         * Sets the cap directly, for example to a position known from elsewhere.
         */
        public void setvalue(long positionMs) {
            maxPlayedPositionMs = positionMs;
        }

        /**
         * Raises the cap to the current position, then clamps the request. For example, after
         * playing to 30000 ms, a request for 50000 goes to 30000 and a request for 10000 goes to
         * 10000. The delayed resume seeks call the player directly and bypass this cap.
         */
        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            maxPlayedPositionMs = Math.max(maxPlayedPositionMs, player.getCurrentPosition());
            player.seekTo(windowIndex, Math.min(positionMs, maxPlayedPositionMs));
            return true;
        }
        /**
         * Starts at 0, so before anything has played the cap is just the current position.
         */
        private long maxPlayedPositionMs;
    }


    /**
     * Callback for passing a Uri to the host; onButtonPressed forwards to it when a listener is
     * set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
