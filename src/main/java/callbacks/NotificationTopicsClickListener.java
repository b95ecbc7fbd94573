/*
 * On each click, builds a fragment transaction on the main activity that swaps a fresh
 * BildirimAyarlariFragment into the settings container.
 */
package callbacks;

import androidx.preference.Preference;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.BildirimAyarlariFragment;

/**
 * "News from us" row of the settings page (kind 8): opens the notification topics page, where the
 * news the application sends are subscribed to. It takes the settings page's place and goes on
 * the back stack, as the other sub-pages do.
 */
public final class NotificationTopicsClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Not read by the click handler.
     */
    public final int kind;

    public NotificationTopicsClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Depends on the static MainActivity.instance and on R.id.settings_container being present
        // in its layout. Each click creates a new page and pushes another back-stack entry.
        MainActivity.instance.getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new BildirimAyarlariFragment())
                .addToBackStack(null)
                .commit();
        // Returning true marks the click as handled.
        return true;
    }
}
