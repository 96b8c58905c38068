/*
 * Shows a short toast built from the custom_toast layout with the given text. It is placed at the
 * bottom of the screen, offset upward.
 */
package com.galteria.ais;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class mToast {
    public static void showToast(Context context,String text){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, because the toast owns the view once setView
        // attaches it.
        View layout = inflater.inflate(R.layout.custom_toast, null, false);
        TextView textView = layout.findViewById(R.id.textView);
        textView.setText(text);

        Toast toast = new Toast(context);
        // 50 is the vertical offset from the bottom edge, in pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
