package app.browser.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.G_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.s_2;

/**
 * Mode 0 only schedules a mode 1 copy on the main looper 500 ms later. Mode 1 runs the transaction
 * on the fragment. A null fragment does nothing, and any exception is ignored.
 */
public final class FragmentCommitTask implements Runnable {
    public final int mode;
    public final TabManager manager;
    public final BrowserFragment fragment;

    public FragmentCommitTask(TabManager manager, BrowserFragment fragment, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        TabManager tabManager;

        switch (this.mode) {
            case 0:
                // The handler is bound to the main looper explicitly, so this works from any
                // calling thread.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new FragmentCommitTask(this.manager, this.fragment, 1),

                        500L
                );
                return;

            default:
                tabManager = this.manager;
                s_2 fragment = this.fragment;
                if (fragment != null) {
                    try {
                        if (fragment.q()) {
                            G_2 fm = tabManager.fragmentManager;
                            fm.getClass();
                            a_2 transaction =
                                    new a_2(fm);
                            transaction.g(fragment);
                            transaction.d(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
        }
    }
}
