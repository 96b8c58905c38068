/*
 * Runs on every broadcast it receives. For a connectivity change with a connected network, it
 * first calls CustomModel.changeState, which notifies whatever listener is registered. For any
 * action, it then loads the unsynced CourceFileLog rows and posts each one separately through
 * NetworkOps.post as a form body with a single data_json field. The posts are asynchronous, so
 * onReceive returns before any reply, and each row's own callback sets is_syncked and saves the
 * row. A row whose request fails, or whose reply lacks a "success" of "1", stays at "0" and is
 * sent again on a later broadcast.
 */
package com.galteria.ais;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.activeandroid.query.Select;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.CourceFileLog;
import com.galteria.ais.downloadsercice.CustomModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * The sync receiver: every CourceFileLog row not yet synced (is_syncked "0") is sent to the
 * stats service the way the video screen sends progress, and is marked "1" once it answers with a
 * "success" of "1".
 */
public class DataSyncRequestReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the changeState call depends on the action; the sync below runs for any broadcast.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                CustomModel.getInstance().changeState();
            }
        }
        // SQL equality with the bound "0" skips rows whose is_syncked is null or holds any other
        // value; an empty result sends nothing.
        List<CourceFileLog> rows = new Select().from(CourceFileLog.class).where("is_syncked = ?", "0").execute();
        for (final CourceFileLog row : rows) {
            // Video rows (media_type "2") hold milliseconds and are sent in whole seconds.
            boolean video = "2".equalsIgnoreCase(row.media_type);
            JSONObject post_log_data = new JSONObject();
            try {
                // Each send gets a new random id, so a row sent twice carries two different
                // training_id values.
                post_log_data.put("training_id", UUID.randomUUID().toString());
                post_log_data.put("user_id", "" + row.userid);
                post_log_data.put("user_type", "" + row.user_type);
                post_log_data.put("center_id", "" + row.center_id);
                post_log_data.put("current_course_id", "" + row.current_cource_id);
                post_log_data.put("current_chapter_id", "" + row.current_chapter_id);
                post_log_data.put("current_storage_id", "" + row.current_storage_id);
                // Integer division truncates, so a video seek of "90500" is sent as "90". A value
                // that is not a whole number makes parseLong throw NumberFormatException, which
                // the JSONException catch does not handle.
                post_log_data.put("media_seek", "" + (video ? Long.parseLong(row.media_seek) / 1000 : row.media_seek));
                post_log_data.put("media_seek_remain", "" + (video ? Long.parseLong(row.media_seek_remain) / 1000 : row.media_seek_remain));
                post_log_data.put("is_book_marked", "" + row.is_book_marked);
                post_log_data.put("media_type", "" + row.media_type);
                post_log_data.put("module_id", "" + row.module_id);
                post_log_data.put("current_unit_id", "" + row.current_unit_id);
                post_log_data.put("current_sub_unit_id", "" + row.current_sub_unit_id);
                // Converted for every media type, not just video: "125000" becomes "125".
                post_log_data.put("media_duration", "" + Long.parseLong(row.media_duration) / 1000);
            } catch (JSONException e) {
            }
            NetworkOps.post("https://learning-portal.example/ais_webservice_app/appuserstats",
                    "data_json=" + post_log_data.toString().trim(),
                    "application/x-www-form-urlencoded",
                    context,
                    new onResponse() {
                        @Override
                        public void onrespose(String data) {
                            try {
                                // A reply that is not JSON or has no success key lands in the
                                // catch and leaves the row unsynced.
                                if (new JSONObject(data).getString("success").equalsIgnoreCase("1")) {
                                    row.is_syncked = "1";
                                    row.save();
                                }
                            } catch (JSONException e) {
                            }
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
}
