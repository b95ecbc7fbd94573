/*
 * Shows the toolbar customization screen from R.xml.preferences_shortcut and puts its title in the
 * main activity's toolbar. A ShortcutPrefsListener is registered on the default shared preferences
 * in onCreate and removed in onDestroy. On stop, the current tab's browser controller rebuilds its
 * toolbar buttons, so choices made here show when the user leaves.
 */
package com.garvilio.settings;

import app.browser.ui.TabManager;
import callbacks.ShortcutPrefsListener;

import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class AracCubuguOzellestirFragment extends PreferenceFragmentCompat {

    public TextView titleText;

    /**
     * The same listener object must reach both register and unregister, so it is created once per
     * fragment.
     */
    public final ShortcutPrefsListener preferenceListener = new ShortcutPrefsListener(0);

    @Override
    public final void onStart() {
        titleText.setText(MainActivity.instance.getResources().getString(R.string.settings_title_customize_toolbar_lite));
        super.onStart();
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_shortcut, str);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);

        // The title view belongs to MainActivity, so that activity must have its layout set before
        // this runs.
        titleText = MainActivity.instance.findViewById(R.id.title_text_view);
    }

    @Override
    public final void onStop() {
        try {
            // Any exception, for example when no tab matches TabManager.currentTabId, is ignored
            // and the fragment still stops normally.
            MainActivity.tabManager.findFragment(TabManager.currentTabId).browserController.updateToolbarButtons();
        } catch (Exception e) {
            e.toString();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
