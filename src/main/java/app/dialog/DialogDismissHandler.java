/*
 * Sets downloader.disabled back to false on every dismissal, whether by button, cancel or code.
 * kind is stored but never read.
 */
package app.dialog;

import android.content.DialogInterface;

import app.download.Downloader;

/** Kind 1: when the download dialog closes, the downloader takes the next download again. */
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Downloader downloader;

    public DialogDismissHandler(int kind, Downloader downloader) {
        this.kind = kind;
        this.downloader = downloader;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.downloader.disabled = false;
    }
}
