/*
 * Opens a finished download when the snackbar action is tapped. It resolves info.path to a
 * location through DownloadHelpers.findFile and then starts an ACTION_VIEW intent that carries the
 * download's MIME type and a read grant for the URI.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.download.model.DownloadInfo;
import app.util.DownloadHelpers;

/** Kind 2: the "open file" action of the download-complete snackbar. */
public final class SnackbarAction implements View.OnClickListener {
    public final int kind;
    public final DownloadInfo info;

    public SnackbarAction(int kind, DownloadInfo info) {
        this.kind = kind;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        String location = DownloadHelpers.findFile(context, info.path);
        // No location means nothing can be opened, so the tap does nothing.
        if (location == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(location), info.mimeType);
        // The new-task flag lets the start work even when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.toString();
        }
    }
}
