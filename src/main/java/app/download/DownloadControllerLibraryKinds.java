/*
 * Method a starts work on a background pool. It builds a ThreadPoolExecutor with the factory
 * labelled EmojiCompatInitializer, then submits a DispatchTask holding this object, the callback
 * and the executor itself. Each call builds its own executor.
 */
package app.download;

import W3.g_2;

import app.worker.DispatchTask;

import androidx.emoji2.text.j_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The EmojiCompat metadata-loader role once folded into DownloadController, kept aside as it was;
 * no download job uses it and the build leaves this file out.
 */
public final class DownloadControllerLibraryKinds implements j_2 {
    @Override
    public void a(g_2 callback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");

        // With core size 0 and an unbounded queue, further tasks wait in the queue instead of
        // adding threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1, /* max number of threads is 1 */
                15L, TimeUnit.SECONDS, /* singe thread times out if it does not have a task for
                                          15 seconds, */
                new LinkedBlockingDeque<Runnable>(), /* has a very relaxed queue limit */
                threadFactory
        );

        // allow the thread to be killed when it does not have anything to process
        executor.allowCoreThreadTimeOut(true);

        executor.execute(new DispatchTask(this, callback, executor, 4));
    }

}
