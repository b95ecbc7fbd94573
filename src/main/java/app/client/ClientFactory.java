/*
 * Abstract base, extending FileHelper, for factories that build a K0.a_2 client from a context,
 * the main looper, a DownloadDatabase, untyped options and two callback objects.
 */
package app.client;

import app.download2.DownloadDatabase;
import app.files.FileHelper;

import android.content.Context;
import android.os.Looper;

public abstract class ClientFactory extends FileHelper {
    public abstract K0.a_2 createClient(Context context,
                                        Looper mainLooper,
                                        DownloadDatabase callbacks,
                                        Object options,
                                        K0.c_2 connectionCallbacks,
                                        K0.d_2 onConnectionFailedListener);
}
