package com.garvilio.settings;

import app.instance.AppHelpers;

import listeners.ShortcutPrefsListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import preference.FragmentHolder;
import preference.PreferenceNames;

public class GarvilioKisayollariOzellestirFragment extends FragmentHolder {
	
	public TextView titleView;
	
	/**
	 * Created once per fragment so the same instance is registered with the preferences.
	 */
	public final ShortcutPrefsListener prefsListener =
		new ShortcutPrefsListener(2);
	
	

	@Override
	public void onCreatePreferences(String rootKey) {
		setPreferencesFromResource(R.xml.garvilio_kisayollari_menu, rootKey);
	}
	
	
	@Override
	public void w(Bundle savedInstanceState) {
		super.w(savedInstanceState);
		
		
		// Registers on the default preferences file, which is where this screen's preference items
		// write.
		SharedPreferences preferences = PreferenceNames.getDefaultSharedPreferences(i());
		// Listener ekle
		preferences.registerOnSharedPreferenceChangeListener(prefsListener);
		
		titleView = MainActivity.instance.findViewById(R.id.title);

	}
	
	
	
	@Override
	public void E() {
		
		 titleView.setText(MainActivity.instance.getResources().getString(R.string.garvilio_ozet_hizmetleri));
		L = true;
		
	}

	@Override
	public void y() {
		
		
		// A failure while refreshing shortcuts is swallowed, so the assignment below still runs.
		try {
			AppHelpers.refreshShortcutList();
		}
		catch (Exception e) {
			e.toString();
		}
		
		L = true;
		
	}

	
	
}
