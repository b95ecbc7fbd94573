/*
 * Picks its work by kind. The StartupHost constructor fixes kind 8, whose run throws a
 * NullPointerException every time. Any other kind calls k_2.a().c() inside a trace section, but
 * only when k_2.k is set.
 */
package app.menu;

/*
 * Library code that was merged into StartupRunnable, moved here verbatim: the StartupHost
 * constructor (kind 8) and the EmojiCompat initializer run (kinds above 18). No own code creates
 * these kinds; pom.xml leaves this file out.
 */
import app.startup.StartupHost;
import app.trace.TraceSupport;

final class StartupRunnableLibraryKinds {
    static final class StartupRunnable {
        public final int kind;
    public StartupRunnable(StartupHost host) {
        // host is not stored; only the kind is set.
        this.kind = 8;
    }
        public void run() {
        switch (this.kind) {
            case 8:
                // throw null raises a NullPointerException, so running kind 8 always fails.
                throw null;
            default: {
                try {
                    int level = TraceSupport.apiLevel;
                    // beginSection and endSection must pair on the same thread. The finally block
                    // closes the section even if the work inside throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // When k_2.k is null, the section opens and closes with no work between.
                    if (androidx.emoji2.text.k_2.k != null) {
                        androidx.emoji2.text.k_2.a().c();
                    }
                } finally {
                    int level = TraceSupport.apiLevel;
                    Trace.endSection();
                }
            }
        }
        }
    }
}
