/*
 * Decodes the content of a data: URL into bytes, writes them to a temp file in the cache dir, and
 * hands that file, a file name and the mime type to FileHelper.resolveFile. The toast afterwards
 * reports whether all of that returned without an exception. Every failure, from a malformed URL
 * to an I/O error, lands in the same catch and gives the error toast.
 */
package app.datauri;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.files.FileHelper;

import com.garvilio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the content of a data: URL (an image from the context menu) as a file in the public
 * Downloads folder. Such a URL carries its content inline, so nothing is fetched.
 */
public final class DataUrlDownloader {
    /**
     * Supplies getCacheDir for the temp file and the context for FileHelper; the toast appears
     * only when it is an Activity.
     */
    public final Context context;

    public DataUrlDownloader(Context context) {
        this.context = context;
    }

    /**
     * dataUrl has the form data:[mime][;base64],content. A null fileName is built from the date
     * and the extension of the mime type; pageUrl and contentLength are not needed for inline
     * content. Reports the outcome in a toast.
     */
    public void save(String dataUrl, String pageUrl, String fileName, long contentLength) {
        boolean saved = false;
        try {
            int comma = dataUrl.indexOf(',');
            // Without a comma, indexOf gives -1, substring throws, and the error toast follows.
            String header = dataUrl.substring("data:".length(), comma);
            String content = dataUrl.substring(comma + 1);
            boolean base64 = header.endsWith(";base64");
            // Example: data:;charset=utf-8,a%20b gives the header ;charset=utf-8. Its first part
            // is empty, so the type becomes text/plain, and Uri.decode turns the content into a b.
            String mimeType = header.split(";")[0];
            if (mimeType.isEmpty()) {
                mimeType = "text/plain";
            }
            // Base64.DEFAULT throws IllegalArgumentException on bad input, which also ends in the
            // error toast.
            byte[] bytes = base64
                    ? Base64.decode(content, Base64.DEFAULT)
                    : Uri.decode(content).getBytes(StandardCharsets.UTF_8);
            if (fileName == null || fileName.isEmpty()) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                // Locale.ROOT keeps the stamp in ASCII digits whatever the device language.
                // image/png gives dosya_ plus the stamp plus .png; a type the map does not know
                // gives no extension.
                fileName = "dosya_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date())
                        + (extension != null ? "." + extension : "");
            }
            File tempFile = File.createTempFile("datauri_", ".tmp", context.getCacheDir());
            OutputStream out = new FileOutputStream(tempFile);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            FileHelper.resolveFile(context, tempFile, fileName, mimeType);
            saved = true;
        } catch (Exception e) {
            e.toString();
        }
        // Chosen after the try so that success and every caught failure both reach the toast
        // below.
        final int message = saved ? R.string.data_url_kaydedildi : R.string.download_error_file;
        // The toast is posted to the UI thread, so save may be called from a background thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
