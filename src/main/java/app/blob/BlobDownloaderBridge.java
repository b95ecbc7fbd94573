/*
 * Receives a blob that the page has read as a data URL, through a JavaScript interface method, and
 * saves it with DataUrlDownloader, using the MainActivity instance as the context. safeName
 * supplies the file name and makes sure it holds no characters that are invalid in a path.
 */
package app.blob;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.datauri.DataUrlDownloader;

import com.garvilio.MainActivity;

/**
 * The page-side object "vhvBlobDownloader". A blob: URL can only be read inside the page, so
 * assets/vhv_blob_download.js reads the blob as a data URL and hands it over here; it is saved in
 * the public Downloads folder as a data: URL is (DataUrlDownloader).
 */
public final class BlobDownloaderBridge {

    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl, String fileName, String mimeType) {
        final Context context = MainActivity.instance;
        // Without a running activity or without data nothing is saved, and the page is not told.
        if (context == null || dataUrl == null) {
            return;
        }
        new DataUrlDownloader(context).save(dataUrl, null, safeName(fileName, mimeType), 0);
    }

    static String safeName(String fileName, String mimeType) {
        String name = fileName;
        // A blank name or the text null gets a generated one, such as indirilen_ followed by the
        // current millis and .pdf for application/pdf; if no extension is known, none is added.
        if (name == null || name.trim().isEmpty() || "null".equals(name)) {
            String extension = mimeType == null ? null
                    : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = "indirilen_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");
        }
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets and bar become
        // underscores, so a/b:c.txt becomes a_b_c.txt.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
