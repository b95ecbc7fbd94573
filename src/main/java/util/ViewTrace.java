package util;

import android.util.Log;
import android.view.View;

/**
 * The app's view trace: its callers name the step they take on a view (set a text, take the focus,
 * show the keyboard), and the step is written to the debug log under the caller's class.
 */
public final class ViewTrace {

    public static void log(String step, View view, Object caller) {
        if (Log.isLoggable("VhvTrace", Log.DEBUG)) {
            Log.d("VhvTrace", caller.getClass().getSimpleName() + ": " + step + " on " + view);
        }
    }
}
