package com.galteria.ais.studentsection.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context mContext=null;
    public WebAppInterfaceSupport obj_WebAppInterfaceSupport;
    public WebAppInterface(Context c, WebAppInterfaceSupport wai) {
        mContext = c;
        obj_WebAppInterfaceSupport=wai;
    }

    // Called from the web page's JavaScript; forwards the value to the support callback
    @JavascriptInterface
    public void closethewindow(String whichone) {
        // WebView calls this on a background thread, so the callback must post any UI work.
        obj_WebAppInterfaceSupport.callsupportme(whichone);
    }

    public interface WebAppInterfaceSupport{
        void callsupportme(String whichone);
    }
}
