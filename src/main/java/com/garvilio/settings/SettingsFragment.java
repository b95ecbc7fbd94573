/*
 * Shows the main settings screen from R.xml.preferences and wires its rows to click handlers by
 * fixed key strings. On start it makes the search fragment container visible when it is hidden,
 * records this fragment in MainActivity.mainController.first and sets the toolbar title.
 * onCreateView fills two summaries from MainActivity.settingsManager: the text size as a
 * percentage and the ad-block state. A FragmentPrefsListener is registered on the default shared
 * preferences in onCreate and removed in onDestroy.
 */
package com.garvilio.settings;

import app.browser.ToolbarClickListener;

import app.connection.PrivacyClickListener;

import dialogs.AboutClickListener;

import callbacks.FragmentPrefsListener;

import callbacks.NotificationTopicsClickListener;

import app.certificate.ActionFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;

import com.garvilio.MainActivity;
import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingsFragment
        extends PreferenceFragmentCompat {
    /**
     * Argument 1 selects a different setup than the 0 used by AdvertisementFragment's instance of
     * the same listener class.
     */
    public final FragmentPrefsListener preferenceListener =
        new FragmentPrefsListener(this, 1);
    public Preference textSizePreference;


    @Override
    public final void onStart() {
        // Only when the container is hidden is it shown and this fragment stored in
        // mainController.first; if it is already visible, first is left unchanged.
        if (MainActivity.instance.findViewById(R.id.search_fragment_view).getVisibility() == View.GONE) {
            MainActivity.instance.findViewById(R.id.search_fragment_view).setVisibility(View.VISIBLE);
            MainActivity.mainController.first = SettingsFragment.this;
        }

        // The click handler is attached again on each start, replacing whatever another screen set
        // on that toolbar view.
        MainActivity.instance.findViewById(R.id.garvilio_button_text).setOnClickListener(new ToolbarClickListener(15));
        Activity activity = getActivity();
        if (activity != null) {
            TextView titleView = activity.findViewById(R.id.title_text_view);
            titleView.setText(getString(R.string.toolbar_settings_title));
        }
        super.onStart();
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences, str);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Any exception during registration is swallowed, so the fragment is still created; the
        // listener is then not registered.
        try {
            Context context = getContext();
            if (context != null) {
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

                final Activity activity = getActivity();
                if (activity != null) {
                    TextView titleView = activity.findViewById(R.id.title_text_view);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);

        // Each of these keys must exist in R.xml.preferences, because findPreference returns null
        // for an unknown key and the chained call then throws.
        findPreference("ayarlarGarvilioHakkinda").setOnPreferenceClickListener(new AboutClickListener(8));

        findPreference("ayarlarBizdenHaberler").setOnPreferenceClickListener(new NotificationTopicsClickListener(8));

        findPreference("ayarlarBizeUlasin").setOnPreferenceClickListener(new ActionFactory(9));

        findPreference("ayarlarGizlilikPolitikasi").setOnPreferenceClickListener(new PrivacyClickListener(9));


        textSizePreference = findPreference("tarayici_metin_boyutu_prefence");
        if (textSizePreference != null) {
            // Example: a stored text size of 120 shows as "120%". This summary is set only when
            // the view is created.
            textSizePreference.setSummary(MainActivity.settingsManager.getTextSize() + "%");
        }

        Preference preference = findPreference("btn_reklam_engelle");
        // The summary text shows the ad-block state as it was when the view was built.
        preference.setSummary(MainActivity.settingsManager.isAdBlockEnabled() ? MainActivity.instance.getResources().getString(R.string.settings_ad_block_enabled) : MainActivity.instance.getResources().getString(R.string.settings_ad_block_disabled));

        return onCreateView;
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; if getContext were null there, nothing was
        // registered and this removes nothing.
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
