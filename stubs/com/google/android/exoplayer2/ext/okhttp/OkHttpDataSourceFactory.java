// Stand-in for ExoPlayer's extension-okhttp (not served): an OkHttp-backed HttpDataSource factory over 2.14.2
// (the "ais.service" setting redirects it as it does data.NetworkOps).
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds an OkHttp-backed source for each data source the base factory asks for. open merges the
 * factory's default headers, then the source's own, then the DataSpec's, sends one request and
 * skips to the asked position. read counts the bytes left down, and close releases the response.
 * Unlike the real extension, a set ais.service system property swaps the scheme, host and port of
 * every URL.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final CacheControl cacheControl;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaults) {
        return new Source(defaults);
    }

    private final class Source extends BaseDataSource implements HttpDataSource {
        private final RequestProperties defaults;
        private final RequestProperties own = new RequestProperties();
        private DataSpec spec;
        private Response response;
        private InputStream in;
        private long left;
        private boolean opened;

        Source(RequestProperties defaults) {
            super(true);
            this.defaults = defaults;
        }

        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            spec = dataSpec;
            transferInitializing(dataSpec);
            Map<String, String> headers = new HashMap<>(defaults.getSnapshot());
            headers.putAll(own.getSnapshot());
            headers.putAll(dataSpec.httpRequestHeaders);
            // Like the network stand-ins, the "ais.service" setting points the request at that server.
            HttpUrl url = HttpUrl.get(dataSpec.uri.toString());
            String service = System.getProperty("ais.service");
            if (service != null) {
                HttpUrl base = HttpUrl.get(service);
                url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
            if (userAgent != null) request.header("User-Agent", userAgent);
            if (cacheControl != null) request.cacheControl(cacheControl);
            // Position 100 with length 50 sends "bytes=100-149"; position 100 with an unset length
            // sends "bytes=100-".
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String end = dataSpec.length == C.LENGTH_UNSET ? "" : "" + (dataSpec.position + dataSpec.length - 1);
                request.header("Range", "bytes=" + dataSpec.position + "-" + end);
            }
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) request.header("Accept-Encoding", "identity");
            request.method(dataSpec.getHttpMethodString(),
                    dataSpec.httpBody == null ? null : RequestBody.create(null, dataSpec.httpBody));
            long skipped;
            try {
                response = callFactory.newCall(request.build()).execute();
                in = response.body().byteStream();
                if (!response.isSuccessful()) {
                    int code = response.code();
                    Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                    String message = response.message();
                    closeResponse();
                    throw new InvalidResponseCodeException(code, message, responseHeaders, dataSpec);
                }
                // A server that ignores the Range header answers 200 from byte 0.
                skipped = response.code() == 200 ? dataSpec.position : 0;
                for (long skip = skipped; skip > 0; ) {
                    long n = in.skip(skip);
                    if (n <= 0) throw new IOException("Unexpected end of stream");
                    skip -= n;
                }
            } catch (HttpDataSourceException e) {
                throw e;
            } catch (IOException e) {
                closeResponse();
                throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            long length = response.body().contentLength();
            // With the length unset, a 1000-byte body from a 200 reply that had 100 bytes skipped
            // leaves 900.
            left = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : length == -1 ? C.LENGTH_UNSET : length - skipped;
            opened = true;
            transferStarted(dataSpec);
            return left;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
            if (length == 0) return 0;
            if (left == 0) return C.RESULT_END_OF_INPUT;
            if (left != C.LENGTH_UNSET) length = (int) Math.min(length, left);
            try {
                int read = in.read(buffer, offset, length);
                if (read == -1) return C.RESULT_END_OF_INPUT;
                if (left != C.LENGTH_UNSET) left -= read;
                bytesTransferred(read);
                return read;
            } catch (IOException e) {
                throw new HttpDataSourceException(e, spec, HttpDataSourceException.TYPE_READ);
            }
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }

        @Override
        public int getResponseCode() {
            return response == null ? -1 : response.code();
        }

        @Override
        public void close() {
            closeResponse();
            if (opened) {
                opened = false;
                transferEnded();
            }
        }

        private void closeResponse() {
            if (response != null) response.close();
            response = null;
            in = null;
        }

        @Override
        public void setRequestProperty(String name, String value) { own.set(name, value); }

        @Override
        public void clearRequestProperty(String name) { own.remove(name); }

        @Override
        public void clearAllRequestProperties() { own.clear(); }
    }
}
