package android.support.v4.media.session;

import android.util.Log;
import android.view.View;

/**
 * The app's view trace: its callers name the step they take on a view (set a text, take the focus,
 * show the keyboard), and the step is written to the debug log under the caller's class.
 */
public final class a_2 {

    public static void E(String step, View view, Object caller) {
        if (Log.isLoggable("VhvTrace", Log.DEBUG)) {
            Log.d("VhvTrace", caller.getClass().getSimpleName() + ": " + step + " on " + view);
        }
    }
}
