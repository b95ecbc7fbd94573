/*
 * Fixed description of a download target; only supportsRanges can change after construction.
 */
package downloads;

/** What a HEAD (or one-byte GET) told about a file to download. A contentLength of -1 is unknown. */
public final class FileInfo {
    public final String url;
    public final String fileName;
    public final long contentLength;
    public final String mimeType;
    public final String etag;
    public final String lastModified;
    /**
     * Not set by the constructor, so it reads false until assigned.
     */
    public boolean supportsRanges;

    public FileInfo(String url, String fileName, long contentLength, String mimeType, String etag, String lastModified) {
        this.url = url;
        this.fileName = fileName;
        this.contentLength = contentLength;
        this.mimeType = mimeType;
        this.etag = etag;
        this.lastModified = lastModified;
    }
}
