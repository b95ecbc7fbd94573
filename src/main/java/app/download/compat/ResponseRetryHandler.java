/*
 * Decides whether a finished task is passed on unchanged or replaced by a retry chain.
 */
package app.download.compat;

import android.content.Context;
import android.content.Intent;

import Y1.l_2;

/** When the first attempt answered 402, retries through {@code l_2.a} (only if {@code Q0.b_2.b()} holds). */
public final class ResponseRetryHandler implements c1.a_2 {
    public final boolean canRetry;
    public final Context context;
    public final Intent intent;

    public ResponseRetryHandler(Context context, Intent intent, boolean canRetry) {
        this.context = context;
        this.intent = intent;
        this.canRetry = canRetry;
    }

    @Override
    public final Object e(c1.o_2 task) {
        // task.g() is cast to Integer, so when Q0.b_2.b() is true a result of any other type
        // throws a ClassCastException.
        return (!Q0.b_2.b() || ((Integer) task.g()).intValue() != 402) ? task : l_2.a(this.context, this.intent, this.canRetry).d(new j0.b_2(), new A1.F_2(21));
    }
}
