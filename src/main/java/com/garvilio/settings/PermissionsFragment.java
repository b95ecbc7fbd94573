package com.garvilio.settings;

import callbacks.ShortcutPrefsListener;

import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import prefs.FragmentHolder;
import prefs.PreferenceNames;

/**
 * Site permission settings page. It has the same shape as the toolbar page but loads the
 * permission shortcuts and refreshes nothing on stop.
 */
public class PermissionsFragment extends FragmentHolder {

    public TextView titleText;

    public final ShortcutPrefsListener preferenceListener = new ShortcutPrefsListener(1);

    @Override
    public final void onStart() {
        titleText.setText(MainActivity.instance.getResources().getString(R.string.title_manage_permissions));
        called = true;
    }

    @Override
    public final void onCreatePreferences(String str) {
        setPreferencesFromResource(R.xml.preferences_shortcut_for_apppermission, str);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceNames.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);

        titleText = MainActivity.instance.findViewById(R.id.title_text_view);
    }

    @Override
    public final void onStop() {
        // The lifecycle flag is set directly in place of calling super.
        called = true;
    }
}
