/*
 * Opens the privacy policy page in a new tab when a preference is clicked, whatever the kind.
 */
package app.connection;

import androidx.preference.Preference;

import com.garvilio.MainActivity;

/**
 * Kind 9 is the "ayarlarGizlilikPolitikasi" preference: it closes the settings and opens the
 * privacy policy in a new tab.
 */
public final class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    public static final String PRIVACY_POLICY_URL = "https://portal.example/gizlilik-politikasi/";

    public final int kind;

    public PrivacyClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The margin is applied before the tab opens, and returning true marks the click as
        // handled.
        MainActivity.mainController.applyBottomMargin();
        MainActivity.tabManager.openTabAnimated(null, PRIVACY_POLICY_URL, false, true);
        return true;
    }
}
