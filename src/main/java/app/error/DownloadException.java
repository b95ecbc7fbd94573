/*
 * Checked exception carrying a failure category and a numeric detail beside the message.
 * DownloadCallback builds HTTP_ERROR with the response code and NETWORK_ERROR with 0.
 */
package app.error;

/** A download that could not be finished: errorCode says what failed, errorDetail carries a number for it (an HTTP code, or 0). */
public final class DownloadException extends Exception {
    /** The finished file could not be moved to its place. */
    public static final int FILE_ERROR = 2;
    /** The server answered with an HTTP error; errorDetail is its code. */
    public static final int HTTP_ERROR = 3;
    /** The connection failed. */
    public static final int NETWORK_ERROR = 4;

    public final int errorCode;
    public final int errorDetail;

    /**
     * The message goes to Exception, so getMessage returns it; for HTTP errors it is the
     * response's reason phrase.
     */
    public DownloadException(int errorCode, int errorDetail, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
}
