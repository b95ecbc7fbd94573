/*
 * Holds the progress of one download, keyed by an immutable task id. A new record starts at state
 * 1, progress and byte counts 0, and both error fields -1.
 */
package app.download;

public final class DownloadRecord {
    public final String taskId;
    public int progress;
    public int state;
    public int errorCode;
    public int errorDetail;
    public long totalBytes;
    public long downloadedBytes;

    public DownloadRecord(String taskId) {
        this.taskId = taskId;
        this.progress = 0;
        this.state = 1;
        this.errorCode = -1;
        this.errorDetail = -1;
        this.totalBytes = 0;
        this.downloadedBytes = 0;
    }
}
