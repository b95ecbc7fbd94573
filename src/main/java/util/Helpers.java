package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvilio.R;

import app.util.DownloadHelpers;

/**
 * Opens a finished download with the app the system picks for its type.
 */
public final class Helpers {
    private Helpers() {
    }

    /**
     * Returns 1 when a viewer was started, otherwise the id of the string that tells why not: the
     * file is gone, or no app opens this type.
     */
    public static int openFile(Context context, String path, String mimeType) {
        String location = DownloadHelpers.findFile(context, path);
        if (location == null) {
            return R.string.open_file_not_found;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(location), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 1;
        } catch (ActivityNotFoundException | SecurityException e) {
            return R.string.open_file_no_app;
        }
    }
}
