/*
 * Shows the ad-blocking settings screen from R.xml.preferences_advertisement and sets the title
 * text in the main activity's toolbar. While the statistics switch is on, refreshAdStats builds
 * that switch's summary from two counters stored as strings in
 * MainActivity.settingsManager.preferences. A FragmentPrefsListener is registered on the default
 * shared preferences in onCreate and removed in onDestroy, so it hears changes only while the
 * fragment exists. onCreateView fills the statistics summary and attaches the click handler for
 * the reset-statistics row.
 */
package com.garvilio.settings;

import app.barcode.ActionDispatcher;

import callbacks.FragmentPrefsListener;

import format.SizeFormat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.garvilio.MainActivity;
import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class AdvertisementFragment extends PreferenceFragmentCompat {

    /**
     * Default shared preferences from onCreate; the same object is used to unregister the listener
     * in onDestroy.
     */
    public SharedPreferences preferences;
    /**
     * Title view owned by MainActivity, not by this fragment's layout, so MainActivity.instance
     * must already have inflated it when onCreate runs.
     */
    public TextView statusText;
    public final FragmentPrefsListener preferenceListener =
            new FragmentPrefsListener(this, 0);

    @Override
    public final void onStart() {
        // The title is set on every start, so it is set again when the user comes back from
        // another settings screen.
        statusText.setText(MainActivity.instance.getResources().getString(R.string.settings_title_advertisement));
        super.onStart();
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_advertisement, str);
    }

    /**
     * Returns without change when statistics are off or the switch is not on the screen. The
     * summary is set through setSummaryOn, so it shows only while the switch is checked.
     */
    public final void refreshAdStats() {

        if (MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.reklam_engel_istatistik.key, Boolean.parseBoolean(SettingsKeys.reklam_engel_istatistik.defaultValue))) {
            SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) findPreference(SettingsKeys.reklam_engel_istatistik.key);
            if (switchPreferenceCompat != null) {

                SharedPreferences sharedPreferences = MainActivity.settingsManager.preferences;
                SettingsKeys settingsKeysCapacity = SettingsKeys.reklam_kapasite;
                // The capacity is stored as text and parsed to a double before formatting; text
                // that is not a number throws NumberFormatException, which the try block in
                // onCreateView reports.
                String korunanReklamKapasitesi = SizeFormat.formatSize(Double.parseDouble(sharedPreferences.getString(settingsKeysCapacity.key, settingsKeysCapacity.defaultValue)));

                sharedPreferences = MainActivity.settingsManager.preferences;
                SettingsKeys settingsKeysCount = SettingsKeys.reklam_sayisi;
                String reklamSayisi = sharedPreferences.getString(settingsKeysCount.key, settingsKeysCount.defaultValue);

                // The count goes at index 0 and the formatted size at index 1, so the first
                // placeholder of settings_ad_stat_summary receives the count and the second the
                // size.
                Object[] formatArgs = new Object[2];
                formatArgs[1] = korunanReklamKapasitesi;
                formatArgs[0] = reklamSayisi;
                switchPreferenceCompat.setSummaryOn(MainActivity.instance.getResources().getString(R.string.settings_ad_stat_summary, formatArgs));

            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered before any view exists, so the listener can be called before onCreateView has
        // filled the screen.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        statusText = MainActivity.instance.findViewById(R.id.title_text_view);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);


        // Any exception from the statistics or the click setup shows its text in a long toast, and
        // the view is still returned so the screen opens.
        try {

            refreshAdStats();

            // The reset row is found by a key read from resources; if no such row exists, the null
            // result throws and ends up in the toast above.
            Preference findPreference = findPreference(MainActivity.instance.getResources().getString(R.string.settings_key_rest_statistics));
            findPreference.setOnPreferenceClickListener(new ActionDispatcher(27, this));


        } catch (Exception e) {
            Toast.makeText(getContext(), "err: " + e, Toast.LENGTH_LONG).show();
        }

        return onCreateView;

    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Uses the same preferences object and listener that onCreate registered.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
