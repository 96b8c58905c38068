/*
 * Shows either a payment page or a receipt in a WebView, and returns RESULT_OK to the caller when
 * the flow ends. onCreate reads the intent extras. When settings_data holds text, it parses the
 * payment URL from that JSON and POSTs the payment mode and the raw settings to it. Otherwise it
 * loads a page directly and offers a receipt download. Pop-ups opened by the page get a fresh
 * WebView inside contain_webview. The close button, the page's JavaScript or, for rajpay, any
 * pop-up navigation finishes the activity. The download id and the registration flag are shared by
 * the download click, the completion receiver and onDestroy.
 */
package com.galteria.ais.studentsection;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.interfaces.WebAppInterface;
import com.galteria.ais.supportclass.HTML5WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {
    private WebView webview_payment;
    /**
     * Parsed settings_data. It stays null when the extra is not valid JSON, which leaves url empty
     * and the token and key at their empty defaults.
     */
    private JSONObject requestResponse;
    private String payment_type, download_pdf;
    private Button close_window;
    private HTML5WebView mWebView;
    private FrameLayout contain_webview;
    private Button download_invoice;
    /**
     * True only while onComplete is registered. This lets onDestroy skip unregisterReceiver when
     * the receiver already unregistered itself, since unregistering an unregistered receiver
     * throws IllegalArgumentException.
     */
    private boolean is_register = false;
    private String payment_token = "", access_key = "";
    private ProgressBar download_pdf_progress;
    /**
     * Id returned by DownloadManager.enqueue. It is -1 until a download is queued, so onComplete
     * ignores completions of any other download.
     */
    private long download_id = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_payment);
        webview_payment = findViewById(R.id.webview_payment);
        close_window = findViewById(R.id.close_window);
        download_invoice = findViewById(R.id.download_invoice);
        download_pdf_progress = findViewById(R.id.download_pdf_progress);
        contain_webview = findViewById(R.id.contain_webview);
        download_invoice.setVisibility(View.GONE);
        close_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Assumes the intent carries extras. A parse failure is only logged, and the payment
        // branch then posts to an empty url.
        try {
            requestResponse = new JSONObject(getIntent().getExtras().getString("settings_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        if (requestResponse != null) {
            // Each key is read in its own try, so a missing key leaves only that one value at its
            // default.
            try {
                url = requestResponse.getString("payment_view_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                payment_token = requestResponse.getString("payment_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                access_key = requestResponse.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        payment_type = getIntent().getExtras().getString("payment_type");
        String postData = "";
        try {
            // Builds a form-encoded POST body. For example, payment_type "card" gives
            // payment_mode=card&settings_data= followed by the URL-encoded JSON. UTF-8 is always
            // supported, so the catch is not reached in practice.
            postData = "payment_mode=" + URLEncoder.encode(getIntent().getExtras().getString("payment_type"),"UTF-8") + "&settings_data=" + URLEncoder.encode(getIntent().getExtras().getString("settings_data"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keeps every link the page follows inside this WebView instead of handing it to an
        // outside browser.
        webview_payment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        // Drops history, form data and cache so nothing from an earlier payment session is shown
        // or refilled.
        webview_payment.clearHistory();
        webview_payment.clearFormData();
        webview_payment.clearCache(true);
        webview_payment.getSettings().setJavaScriptEnabled(true);
        webview_payment.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                contain_webview.removeAllViews();
                WebView web = new WebView(PaymentActivity.this);
                web.getSettings().setJavaScriptEnabled(true);
                web.getSettings().setSupportZoom(true);
                web.getSettings().setBuiltInZoomControls(true);
                web.getSettings().setPluginState(WebSettings.PluginState.ON);
                web.getSettings().setSupportMultipleWindows(true);
                contain_webview.addView(web);
                WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
                webViewTransport.setWebView(web);
                resultMsg.sendToTarget();
                web.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // For rajpay, the first navigation inside the pop-up ends the activity
                        // with RESULT_OK; other payment types keep loading in the pop-up.
                        if(payment_type.equalsIgnoreCase("rajpay")){
                            setResult(RESULT_OK);
                            finish();
                        }
                        view.loadUrl(url);
                        return true;
                    }
                });
                return true;
            }
        });
        // Exposes WebAppInterface to page scripts under the name Android. Its callsupportme
        // callback closes the activity with RESULT_OK.
        webview_payment.addJavascriptInterface(new WebAppInterface(PaymentActivity.this, new WebAppInterface.WebAppInterfaceSupport() {
            @Override
            public void callsupportme(String data) {
                setResult(RESULT_OK);
                finish();
            }
        }), "Android");
        // A non-blank settings_data selects the payment flow. A blank one selects receipt mode.
        if(getIntent().getExtras().getString("settings_data").trim().length()>=1) {
            webview_payment.getSettings().setSupportZoom(true);
            webview_payment.getSettings().setBuiltInZoomControls(true);
            webview_payment.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Multiple windows must be on for onCreateWindow above to be called.
            webview_payment.getSettings().setSupportMultipleWindows(true);
            webview_payment.postUrl(url, postData.getBytes());
        }else {
            // In receipt mode, the payment_type extra is the page address that gets loaded, and
            // download_pdf is the file to fetch.
            download_pdf = getIntent().getExtras().getString("download_pdf");
            payment_type = getIntent().getExtras().getString("payment_type");
            webview_payment.loadUrl(getIntent().getExtras().getString("payment_type"));
            download_invoice.setVisibility(View.VISIBLE);
            download_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(download_pdf_progress!=null)download_pdf_progress.setVisibility(View.VISIBLE);
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri url = Uri.parse(download_pdf);
                    DownloadManager.Request request = new DownloadManager.Request(url);
                    request.setTitle("Downloading Receipt");
                    request.setDescription("Downloading");
                    // Saves to the public Downloads folder as Receipt.pdf, the same path
                    // onComplete later opens.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Receipt.pdf");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Removes any earlier Receipt.pdf first. Otherwise DownloadManager would save
                    // the new file under another name, and onComplete would open the old one.
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Receipt.pdf").delete();
                    download_id = downloadManager.enqueue(request);
                    // Registers the receiver after each enqueue. is_register records that one is
                    // active, so onDestroy knows to unregister it.
                    if(onComplete!=null){
                        is_register=true;
                        registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if a download was started and has not finished, because onComplete
        // unregisters itself on completion.
        if(onComplete!=null&&is_register) {
            unregisterReceiver(onComplete);
            is_register=false;
        }
    }
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arrive for every finished download on the device, so any id other than
            // the one this activity queued is ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != download_id) return;
            // Unregisters itself and clears the flag, so onDestroy does not unregister a second
            // time.
            unregisterReceiver(this);
            is_register=false;
            download_pdf_progress.setVisibility(View.GONE);
            File pdfFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "Receipt.pdf");
            // Skips opening when no file was saved at the expected path.
            if (pdfFile.exists()) {
                Uri path = Uri.fromFile(pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pdfIntent.setDataAndType(path, "application/pdf");
                try {
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PaymentActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
