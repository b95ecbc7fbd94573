/*
 * Runs the ad-statistics reset when its dialog is confirmed. It writes zeros to both stored
 * counters and asks the fragment held in value to redraw.
 */
package callbacks;

import android.content.SharedPreferences;

import app.menu.PositiveCallback;

import com.garvilio.MainActivity;
import com.garvilio.settings.AdvertisementFragment;
import com.garvilio.settings.SettingsKeys;

/**
 * A value holder that is also a confirm-dialog action. Kind 23: the positive answer to "reset the
 * ad statistics" sets the blocked-ad count and size back to zero and redraws the page.
 */
public final class AdStatsResetCallback implements PositiveCallback {

    public final int kind;
    public final Object value;

    public AdStatsResetCallback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onPositive() {
        // Any other kind does nothing here.
        if (kind != 23) {
            return;
        }
        SharedPreferences preferences = MainActivity.settingsManager.preferences;
        // The counts are stored as strings. apply updates the in-memory preferences at once, so
        // refreshAdStats, called right after, already reads the zeros.
        preferences.edit()
                .putString(SettingsKeys.reklam_sayisi.key, "0")
                .putString(SettingsKeys.reklam_kapasite.key, "0")
                .apply();
        ((AdvertisementFragment) value).refreshAdStats();
    }
}
