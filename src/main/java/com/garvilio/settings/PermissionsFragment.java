/*
 * Shows the site permission settings screen from R.xml.preferences_shortcut_for_apppermission and
 * sets the title in the main activity's toolbar. A ShortcutPrefsListener created with argument 1
 * is registered on the default shared preferences in onCreate and removed in onDestroy.
 */
package com.garvilio.settings;

import callbacks.ShortcutPrefsListener;

import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class PermissionsFragment extends PreferenceFragmentCompat {

    public TextView titleText;

    /**
     * One listener object per fragment, so the object registered in onCreate is the one onDestroy
     * removes.
     */
    public final ShortcutPrefsListener preferenceListener = new ShortcutPrefsListener(1);

    @Override
    public final void onStart() {
        // Set on each start so the shared title view shows this screen's title again after
        // returning from another screen.
        titleText.setText(MainActivity.instance.getResources().getString(R.string.title_manage_permissions));
        super.onStart();
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_shortcut_for_apppermission, str);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceListener);

        // The title view is looked up in MainActivity's layout, so that activity must exist and
        // have its content set before this fragment is created.
        titleText = MainActivity.instance.findViewById(R.id.title_text_view);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Must reach the same preferences file as the register call in onCreate, which
        // getDefaultSharedPreferences gives for the same context.
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
