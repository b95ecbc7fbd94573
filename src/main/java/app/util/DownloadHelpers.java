/*
 * Stateless helpers for the downloads screen, each standing alone.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import app.error.DownloadException;

import com.garvilio.R;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/** Helpers of the downloads screen: find a stored file, show a size, explain a failure. */
public final class DownloadHelpers {

    /**
     * Returns the stored location as a Uri string when the file is still there (a content:// Uri
     * that opens, or a file path that exists, given as file://), else null.
     */
    public static String findFile(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A content Uri cannot be checked with File, so the resolver is asked to open it. A null
        // stream or any exception counts as missing, and try-with-resources closes the probe
        // stream.
        if (path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null ? path : null;
            } catch (Exception e) {
                return null;
            }
        }
        File file = path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }

    /** 1536 gives "1.5 KB"; an unknown (negative) size gives "-". */
    public static String formatSize(long bytes) {
        if (bytes < 0) {
            return "-";
        }
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or the unit reaches TB. For 1536 the loop
        // runs once, giving 1.5 with unit 0 (KB), and 2048 TB stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Uses the default locale, so the decimal mark may be a comma.
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /** The text shown for a failed download (errorCode and errorDetail of DownloadException). */
    public static String getErrorText(Context context, int errorCode, int errorDetail) {
        switch (errorCode) {
            case DownloadException.FILE_ERROR:
                return context.getString(R.string.download_error_file);
            case DownloadException.HTTP_ERROR:
                // Only the HTTP case puts errorDetail into the text; the other codes ignore it.
                return context.getString(R.string.download_error_http, errorDetail);
            case DownloadException.NETWORK_ERROR:
                return context.getString(R.string.download_error_network);
            default:
                return context.getString(R.string.indir_failed);
        }
    }
}
