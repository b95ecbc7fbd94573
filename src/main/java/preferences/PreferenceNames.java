package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The name of the default preferences file, where the notification settings page keeps the topic
 * switches; topic sync reads the same file.
 */
public final class PreferenceNames {

    private PreferenceNames() {
    }

    public static String getName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /** The file the topic switches live in, read by the push service before it shows a message. */
    public static SharedPreferences getAbonelikPreferences(Context context) {
        return context.getSharedPreferences(getName(context), Context.MODE_PRIVATE);
    }
}
