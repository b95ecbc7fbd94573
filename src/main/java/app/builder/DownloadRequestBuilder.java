/*
 * Fluent builder: each setter stores its value and returns the same builder. build passes the
 * builder itself to the DownloadRequest constructor, which reads the fields. Fields never set stay
 * null, except headers, which starts as an empty map.
 */
package app.builder;

import app.download.DownloadDatabase;
import app.download.DownloadRequest;

import java.io.File;
import java.util.HashMap;

/** Collects the values of a DownloadRequest; etag and lastModified are what the request sends as If-Range. */
public final class DownloadRequestBuilder {
    public Object requestId;
    public Object url;
    public Object file;
    public Object listener;
    /**
     * Typed as Object, yet addHeader casts it to a HashMap, so assigning any other type to this
     * public field makes addHeader throw.
     */
    public Object headers = new HashMap<String, String>();
    public Object etag;
    public Object lastModified;

    public DownloadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequestBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DownloadRequestBuilder setEtag(String etag) {
        this.etag = etag;
        return this;
    }

    public DownloadRequestBuilder setLastModified(String lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    /**
     * A second value for the same name replaces the first, and names are matched case-sensitively.
     */
    public DownloadRequestBuilder addHeader(String name, String value) {
        ((HashMap<String, String>) headers).put(name, value);
        return this;
    }

    public DownloadRequestBuilder setListener(DownloadDatabase listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Can be called more than once; each call makes a new request from the same builder and its
     * current fields.
     */
    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
