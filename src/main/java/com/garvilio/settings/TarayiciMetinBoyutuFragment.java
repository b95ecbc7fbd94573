/*
 * Lets the user set the browser text zoom. A WebView shows a sample sentence, styled for the light
 * or dark look, at the stored zoom, and the decrease and increase buttons each get a
 * TextSizeClickListener that is given this fragment. Whatever textZoom holds when the fragment
 * stops is written back to the preferences.
 */
package com.garvilio.settings;

import listeners.TextSizeClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;

public class TarayiciMetinBoyutuFragment extends Fragment {
	
	public WebView previewWebView;
	public Button decreaseButton;
	public Button increaseButton;
	public TextView zoomLabel;
	/**
	 * Percentage passed to WebSettings.setTextZoom, where 100 is normal size; it starts as the
	 * stored setting and is saved in onStop.
	 */
	public int textZoom; 
	public TextView titleView;
	
	public TarayiciMetinBoyutuFragment() {
		
		
	}
	
	

	@Override
	public void onStart() {
		 // titleView is assigned in onCreateView, which the fragment lifecycle runs before
		 // onStart, so it is set by this point.
		 titleView.setText("Tarayıcı Metin Boyutu");
		
		super.onStart();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tarayici_metin_boyutu_page, container, false);
		MainActivity mainActivity = MainActivity.instance;
		titleView = mainActivity.findViewById(R.id.title_text_view);
		
		// Reference the Preview WebView
		previewWebView = root.findViewById(R.id.preview_web_view);
		String theme = MainActivity.settingsManager.getTheme();
		
		
		// Sample HTML content for preview
		String htmlContent;
		
		// The light styling follows the app's own theme: "3" follows the system's night mode.
		if (!SettingsManager.isDarkTheme()) {
			// Only the page body is styled; the sample sentence is appended after this style block
			// below.
			htmlContent = 
				"<style>body {" +
				"background-color:rgba(125,125,125,0.1);" +
				"color:black;" +
				"} " +
				"</style>";
		} else {
			// In dark mode the WebView itself gets a translucent black background, with alpha 0x33
			// of 0xFF, instead of a CSS background.
			previewWebView.setBackgroundColor(Color.parseColor("#33000000"));
			htmlContent=
				"<style>body {" +
				"/*background-color:rgba(0,0,0,0.3);*/" +
				"color:lightgrey;" +
				"}" +
				"</style>";
		}
		
		htmlContent += "<div>Tarayıcıda gezinti sırasında metin boyutunu buradan ayarlayabilirsiniz.</div>";
		previewWebView.loadData(htmlContent, "text/html; charset=utf-8", "UTF-8");
		
		// Get current text zoom from settings and apply it
		textZoom = MainActivity.settingsManager.getTextSize();
		previewWebView.getSettings().setTextZoom(textZoom);
		
		// Initialize buttons and zoom label
		decreaseButton = root.findViewById(R.id.decrease_button);
		increaseButton = root.findViewById(R.id.increase_button);
		zoomLabel = root.findViewById(R.id.zoom_label);
		
		// Update zoom label to show current zoom percentage
		zoomLabel.setText(Integer.toString(textZoom) + "%");
		
		// Set button click listeners
		decreaseButton.setOnClickListener(new TextSizeClickListener(this, 0));
		// Both buttons share one listener class; the second argument tells them apart, 0 for the
		// decrease button and 1 for the increase button.
		increaseButton.setOnClickListener(new TextSizeClickListener(this, 1));
		
		
		return root;
								
	}
	

	@Override
	public void onStop() {
		
		super.onStop();
		
		SettingsManager manager = MainActivity.settingsManager;
		// commit() writes synchronously, and whatever textZoom holds at this point, changed or
		// not, is stored under the browser text size key.
		manager.preferences.edit().putInt(SettingsKeys.tarayici_metin_boyutu.key, textZoom).commit();
	}



	
	
	
	
}
