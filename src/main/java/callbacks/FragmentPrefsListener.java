/*
 * Listens to every preference change, whatever the key, and redraws summaries on the fragment it
 * was built with. The kind decides which summaries.
 */
package callbacks;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.AdvertisementFragment;
import com.garvilio.settings.SettingsFragment;

/**
 * Keeps a settings page's summaries in step with the stored values. Kind 0 refreshes the ad
 * statistics of AdvertisementFragment, kind 1 the text-size and ad-block summaries of
 * SettingsFragment.
 */
public final class FragmentPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final Fragment fragment;
    public final int kind;

    public FragmentPrefsListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A page whose preference tree is not built yet has nothing to refresh.
        if (!fragment.isAdded() || MainActivity.settingsManager == null) {
            return;
        }
        // Any exception is caught here and dropped, including a ClassCastException when kind and
        // fragment type do not match.
        try {
            if (kind == 0) {
                ((AdvertisementFragment) fragment).refreshAdStats();
                return;
            }
            // Every kind other than 0 is treated as a SettingsFragment.
            SettingsFragment settingsFragment = (SettingsFragment) fragment;
            if (settingsFragment.textSizePreference != null) {
                // A stored text size of 120 shows as "120%".
                settingsFragment.textSizePreference.setSummary(MainActivity.settingsManager.getTextSize() + "%");
            }
            androidx.preference.Preference adBlock = settingsFragment.findPreference("btn_reklam_engelle");
            // The ad-block row is looked up by key each time. When it is absent, only the
            // text-size summary changes.
            if (adBlock != null) {
                adBlock.setSummary(MainActivity.settingsManager.isAdBlockEnabled()
                        ? fragment.getString(R.string.settings_ad_block_enabled)
                        : fragment.getString(R.string.settings_ad_block_disabled));
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
