package com.galteria.ais.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous POST requests. The callbacks run on OkHttp's threads, so callers move UI work to
 * the main thread themselves.
 */
public class NetworkOps {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends body exactly as given (no encoding) with the given content type.
     */
    public static void post(String url, String body, String contentType, Context ctx, onResponse cb) {
        post(url, RequestBody.create(MediaType.parse(contentType), body), contentType, ctx, cb);
    }

    /**
     * Without an active network only internetFailure() is called. A null ctx skips that check. An
     * I/O error or a non-2xx answer calls onfailure(), any other answer onrespose(body). When the
     * system property "ais.service" holds a base URL, the request goes to its scheme, host and
     * port, keeping the path and query of url.
     */
    public static void post(String url, RequestBody body, String contentType, Context ctx, final onResponse cb) {
        if (ctx != null) {
            NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                cb.internetFailure();
                return;
            }
        }
        HttpUrl target = HttpUrl.get(url);
        String service = System.getProperty("ais.service");
        if (service != null) {
            HttpUrl base = HttpUrl.get(service);
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        Request request = new Request.Builder().url(target).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onfailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody.string();
                } catch (IOException e) {
                    cb.onfailure();
                    return;
                }
                if (response.isSuccessful()) {
                    cb.onrespose(text);
                } else {
                    cb.onfailure();
                }
            }
        });
    }
}
