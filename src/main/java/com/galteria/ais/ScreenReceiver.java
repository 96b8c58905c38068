package com.galteria.ais;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the preference "is_screen_off" up to date: true after the screen turns off, false after
 * it turns on.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                    .edit().putBoolean("is_screen_off", Intent.ACTION_SCREEN_OFF.equals(action)).commit();
        }
    }
}
