package preferences;

import android.content.Context;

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
}
