/*
 * Mutable row holder with no checks of its own; callers set every field. Only time and httpCode
 * have initial values.
 */
package app.download.model;

/**
 * One row of the VDM.db downloads table. status is the record state (1 queued, 2 running,
 * 4 paused, 8 done, 16 failed, 32 cancelled).
 */
public final class DownloadInfo {
    public long id;
    public String fileName;
    public String extension;
    public String url;
    public String referer;
    public String domain;
    /** Creation time in milliseconds; set when the row is made, as the table stores it. */
    public long time = System.currentTimeMillis();
    public long size;
    public long downloadedBytes;
    public String path;
    public String mimeType;
    public String lastModified;
    public String etag;
    public int status;
    public int errorCode;
    /**
     * -1 marks that no HTTP answer has been recorded yet, since real status codes are positive.
     */
    public int httpCode = -1;
    public boolean resumable;
    /** Not stored in the table. */
    public String originalUrl;
    public int progress;
}
