// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private Utils() { }

    /** Draws the text at (x, y), turned by angleDegrees about that point; the anchor is ignored. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x, y, paint);
        c.restore();
    }
}
