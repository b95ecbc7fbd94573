/*
 * Immutable download request built from a DownloadRequestBuilder: url, destination file, listener,
 * headers, etag and lastModified, plus fixed timeouts. getTempFile derives a sibling temp file
 * from the request id and the destination name.
 */
package app.download;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import app.builder.DownloadRequestBuilder;

public final class DownloadRequest {
    public final String requestId;
    public final String url;
    public final File file; // Destination File
    public final DownloadDatabase listener;
    public final int connectTimeout;
    public final int readTimeout;
    public final HashMap headers;
    public final String etag;
    public final String lastModified;

    public DownloadRequest(DownloadRequestBuilder builder) {
        String builderRequestId = (String) builder.requestId;
        // A missing builder id is replaced by a random UUID, so every request has an id.
        this.requestId = builderRequestId == null ? UUID.randomUUID().toString() : builderRequestId;
        this.url = (String) builder.url;
        this.file = (File)builder.file;
        this.listener = (DownloadDatabase) builder.listener;
        // Both timeouts are fixed here, and the builder cannot change them.
        this.connectTimeout = 15000;
        this.readTimeout = 30000;
        this.headers = (HashMap) builder.headers;
        this.etag = (String) builder.etag;
        this.lastModified = (String) builder.lastModified;
    }

    public static String buildTempFileName(String requestId) {
        return "tempfile" + "_" + requestId + "_";
    }

    /**
     * Destination /d/video.mp4 with id abc gives /d/tempfile_abc_video.mp4.
     */
    public final File getTempFile() {
        File parent = file.getParentFile();
        String tempFileName = buildTempFileName(requestId) + file.getName();
        return new File(parent, tempFileName);
    }
}
