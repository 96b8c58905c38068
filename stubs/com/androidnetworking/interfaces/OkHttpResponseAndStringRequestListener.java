// Stands in for Fast Android Networking's OkHttpResponseAndStringRequestListener: the OkHttp response and its body text, or the error.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseAndStringRequestListener {
    void onResponse(Response okHttpResponse, String response);

    void onError(ANError anError);
}
