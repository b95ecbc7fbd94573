package lifecycle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor of the app: the crash report upload and the request queue's sends run
 * on it. App.onTerminate shuts it down; a later App.onCreate in the same process makes a new one.
 */
public final class ExecutorHolder {
    public static ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }
}
