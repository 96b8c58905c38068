/*
 * A WebView subclass that only forwards the three standard constructors, so it can be created in
 * code or inflated from a layout.
 */
package com.galteria.ais.supportclass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HTML5WebView extends WebView {
    public HTML5WebView(Context context) {
        super(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
