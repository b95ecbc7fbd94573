/*
 * Lazily creates one shared DownloadController and returns that same instance to every caller.
 */
package app.instance;

import android.content.Context;

import app.download.DownloadController;

public final class SharedInstanceHolder {

    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();

    public DownloadController cache = null;

    public static DownloadController getCache(Context context) {
        DownloadController controller;
        // Locking on INSTANCE means concurrent first calls create only one controller; later calls
        // ignore their context argument.
        synchronized (INSTANCE) {
            if (INSTANCE.cache == null) {
                // The application context is used, falling back to the given context when that is
                // null.
                Context appCtx =
                        (context.getApplicationContext() != null)
                                ? context.getApplicationContext()
                                : context;
                INSTANCE.cache = new DownloadController(appCtx, 1);
            }
            controller = INSTANCE.cache;
        }
        return controller;
    }
}
