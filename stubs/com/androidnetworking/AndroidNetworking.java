// Stands in for Fast Android Networking's AndroidNetworking entry point, over OkHttp: starts POST,
// multipart upload and file download requests.
package com.androidnetworking;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    static final OkHttpClient CLIENT = new OkHttpClient();

    private AndroidNetworking() {
    }

    /** A form-encoded POST (addBodyParameter). */
    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(url, false, null, null);
    }

    /** A multipart/form-data POST (addMultipartFile, addMultipartParameter). */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(url, true, null, null);
    }

    /** A GET whose body is written to dirPath/fileName. */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder(url, false, dirPath, fileName);
    }

    /**
     * The URL a request goes to. When the system property "ais.service" holds a base URL, its
     * scheme, host and port replace those of url, keeping the path and query.
     */
    static HttpUrl target(String url) {
        HttpUrl target = HttpUrl.get(url);
        String service = System.getProperty("ais.service");
        if (service != null) {
            HttpUrl base = HttpUrl.get(service);
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        return target;
    }
}
