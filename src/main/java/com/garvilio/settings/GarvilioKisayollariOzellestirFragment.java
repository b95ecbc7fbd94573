/*
 * Shows the shortcut preferences screen from an XML resource and sets the activity's shared title
 * while visible. A ShortcutPrefsListener stays registered on the default SharedPreferences from
 * onCreate until onDestroy. Leaving the screen calls AppHelpers.refreshShortcutList() in onStop.
 */
package com.garvilio.settings;

import app.instance.AppHelpers;

import callbacks.ShortcutPrefsListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class GarvilioKisayollariOzellestirFragment extends PreferenceFragmentCompat {
	
	public TextView titleView;
	
	/**
	 * Held in a final field so the same instance is registered in onCreate and unregistered in
	 * onDestroy; unregistering a different object would leave this one attached.
	 */
	public final ShortcutPrefsListener prefsListener =
		new ShortcutPrefsListener(2);
	
	

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.garvilio_kisayollari_menu, rootKey);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Listener ekle
		preferences.registerOnSharedPreferenceChangeListener(prefsListener);
		
		// The title view belongs to the activity, not this fragment, so it is found through
		// MainActivity.instance here, before onStart uses it.
		titleView = MainActivity.instance.findViewById(R.id.title_text_view);

	}
	
	
	
	@Override
	public void onStart() {
		
		 titleView.setText(MainActivity.instance.getResources().getString(R.string.garvilio_ozet_hizmetleri));
		super.onStart();
		
	}

	@Override
	public void onStop() {
		
		
		// Any exception from the refresh is caught so that super.onStop() below still runs.
		try {
			AppHelpers.refreshShortcutList();
		}
		catch (Exception e) {
			e.toString();
		}
		
		super.onStop();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	
	
}
