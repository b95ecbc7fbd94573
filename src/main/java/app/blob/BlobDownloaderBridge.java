package app.blob;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.garvilio.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The page-side object "vhvBlobDownloader". A blob: URL can only be read inside the page, so
 * assets/vhv_blob_download.js reads the blob as a data URL and hands it over here to be saved in
 * the app's download folder.
 */
public final class BlobDownloaderBridge {

    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl, String fileName, String mimeType) {
        final Context context = MainActivity.instance;
        if (context == null || dataUrl == null) {
            return;
        }
        String data = dataUrl;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        String name = safeName(fileName, mimeType);
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "downloads");
            }
            dir.mkdirs();
            File file = uniqueFile(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            toast(context, "İndirildi: " + file.getName());
        } catch (Exception e) {
            toast(context, "İndirilemedi: " + name);
        }
    }

    static String safeName(String fileName, String mimeType) {
        String name = fileName;
        if (name == null || name.trim().isEmpty() || "null".equals(name)) {
            String extension = mimeType == null ? null
                    : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = "indirilen_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + extension);
        }
        return file;
    }

    static void toast(final Context context, final String text) {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
        }
    }
}
