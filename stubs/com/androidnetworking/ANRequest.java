// Stands in for Fast Android Networking's ANRequest and its builders, over OkHttp: requests run on
// OkHttp's threads and every listener is called on Android's main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends each request straight to OkHttp's dispatcher and posts every listener call to the main
 * looper, with one Builder serving POST, upload and download alike. Unlike Fast Android
 * Networking, there is no request queue ordered by priority, and the tag set here cannot be used
 * to cancel requests through AndroidNetworking.
 */
public final class ANRequest {
    private final Builder spec;
    private UploadProgressListener uploadProgress;
    private DownloadProgressListener downloadProgress;

    private ANRequest(Builder spec) {
        this.spec = spec;
    }

    public static final class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final FormBody.Builder form = new FormBody.Builder();
        private final MultipartBody.Builder multipart;
        private Object tag;

        Builder(String url, boolean multipart, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.multipart = multipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        }

        public Builder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public Builder addMultipartParameter(String key, String value) {
            multipart.addFormDataPart(key, value);
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(
                    MediaType.parse(type != null ? type : "application/octet-stream"), file));
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is dropped here, whereas Fast Android Networking hands it to its executor
         * to order requests that are waiting to run.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgress = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgress = listener;
        return this;
    }

    /** A 2xx answer whose body is a JSON object goes to onResponse; anything else to onError. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Reply() {
            @Override
            public void text(Response response, String body) throws JSONException {
                listener.onResponse(new JSONObject(body));
            }

            @Override
            public void error(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** A 2xx answer goes to onResponse with its body text; anything else to onError. */
    public void getAsOkHttpResponseAndString(final OkHttpResponseAndStringRequestListener listener) {
        send(new Reply() {
            @Override
            public void text(Response response, String body) {
                listener.onResponse(response, body);
            }

            @Override
            public void error(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** Writes a 2xx answer's body to dirPath/fileName (creating dirPath), then onDownloadComplete. */
    public void startDownload(final DownloadListener listener) {
        Call call = newCall(listener::onError);
        if (call == null) return;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> listener.onError(new ANError(String.valueOf(e.getMessage()), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(spec.dirPath, spec.fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    new File(spec.dirPath).mkdirs();
                    final long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long sofar = done;
                            if (downloadProgress != null) onMain(() -> downloadProgress.onProgress(sofar, total));
                        }
                    }
                    onMain(listener::onDownloadComplete);
                } catch (IOException e) {
                    if (response.isSuccessful()) file.delete();
                    onMain(() -> listener.onError(new ANError(String.valueOf(e.getMessage()), e)));
                }
            }
        });
    }

    private interface Reply {
        void text(Response response, String body) throws JSONException;

        void error(ANError error);
    }

    private interface Failure {
        void onError(ANError error);
    }

    private void send(final Reply reply) {
        Call call = newCall(reply::error);
        if (call == null) return;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> reply.error(new ANError(String.valueOf(e.getMessage()), e)));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String text;
                try (ResponseBody body = response.body()) {
                    text = body.string();
                } catch (IOException e) {
                    onMain(() -> reply.error(new ANError(String.valueOf(e.getMessage()), e)));
                    return;
                }
                if (!response.isSuccessful()) {
                    // The status code and body reach the listener only inside the message text,
                    // whereas Fast Android Networking's ANError carries them separately as the
                    // error code and error body.
                    onMain(() -> reply.error(new ANError("HTTP " + response.code() + ": " + text, null)));
                    return;
                }
                onMain(() -> {
                    try {
                        reply.text(response, text);
                    } catch (JSONException e) {
                        reply.error(new ANError("Unparsable answer: " + e.getMessage(), e));
                    }
                });
            }
        });
    }

    /** The OkHttp call, or null after reporting a malformed URL to failure. */
    private Call newCall(final Failure failure) {
        Request.Builder request = new Request.Builder().tag(spec.tag);
        try {
            // Unlike Fast Android Networking, which sends to the URL as given, target may replace
            // its scheme, host and port with those of the base URL in the ais.service system
            // property.
            request.url(AndroidNetworking.target(spec.url));
        } catch (IllegalArgumentException e) {
            onMain(() -> failure.onError(new ANError("Bad URL: " + spec.url, e)));
            return null;
        }
        if (spec.multipart != null) {
            request.post(counted(spec.multipart.build()));
        } else if (spec.fileName == null) {
            request.post(spec.form.build());
        }
        return AndroidNetworking.CLIENT.newCall(request.build());
    }

    /** body, reporting the bytes written to the upload progress listener. */
    private RequestBody counted(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        final long sofar = sent;
                        if (uploadProgress != null) onMain(() -> uploadProgress.onProgress(sofar, total));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    private static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
