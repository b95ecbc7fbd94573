package com.garvilio.settings;

import callbacks.ShortcutPrefsListener;

import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import prefs.FragmentHolder;
import prefs.PreferenceNames;

/**
 * Toolbar customisation page. When the page stops, the bottom toolbar's buttons are refreshed so
 * edits show at once.
 */
public class AracCubuguOzellestirFragment extends FragmentHolder {

    public TextView titleText;

    public final ShortcutPrefsListener preferenceListener = new ShortcutPrefsListener(0);

    @Override
    public final void onStart() {
        titleText.setText(MainActivity.instance.getResources().getString(R.string.settings_title_customize_toolbar_lite));
        called = true;
    }

    @Override
    public final void onCreatePreferences(String str) {
        setPreferencesFromResource(R.xml.preferences_shortcut, str);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceNames.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);

        titleText = MainActivity.instance.findViewById(R.id.title_text_view);
    }

    @Override
    public final void onStop() {
        // Any exception from the refresh is swallowed so leaving the page never fails over the
        // toolbar.
        try {
            MainActivity.uiController.bottomToolbar.buttonBar.refresh();
        } catch (Exception e) {
            e.toString();
        }
        called = true;
    }
}
