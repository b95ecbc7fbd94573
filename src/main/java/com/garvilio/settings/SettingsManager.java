/*
 * Reads typed settings from a SharedPreferences object held in the public preferences field, using
 * SettingsKeys for keys and defaults. That field must be set before any getter runs; reload sets
 * it again from the default preferences of MainActivity.instance. The static helpers decide the
 * dark theme from the stored theme value and the night mode, sort a JSON array of objects, and
 * read desktop mode from the current browser tab.
 */
package com.garvilio.settings;

import callbacks.JsonKeyComparator;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.garvilio.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManager {

    /**
     * Set from outside this class, including by reload; the getters other than getTheme throw if
     * it is still null.
     */
    public SharedPreferences preferences;

    public final String getTheme() {
        // Any exception, such as a null preferences field or a stored value that is not a string,
        // falls back to the theme default.
        try {
            return preferences.getString(SettingsKeys.tema.key, SettingsKeys.tema.defaultValue);

        } catch (Exception e) {
            e.toString();
            return SettingsKeys.tema.defaultValue;
        }

    }

    public static boolean isDarkTheme() {
        boolean v = false;

        // Example: with theme "3" and the system in night mode, the UI_MODE_NIGHT_MASK bits equal
        // UI_MODE_NIGHT_YES and the result is true. Theme "2" is always true, and any other value
        // gives false.
        if (MainActivity.settingsManager.getTheme().equals("3")) {
            v = (MainActivity.instance.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        } else if (MainActivity.settingsManager.getTheme().equals("2")) {
            v = true;

        }
        return v;
    }

    public final boolean isAdBlockEnabled() {
        return preferences.getBoolean(SettingsKeys.reklam_engelle.key, Boolean.parseBoolean(SettingsKeys.reklam_engelle.defaultValue));
    }

    public final int getTextSize() {
        // The stored value must be an int, because getInt throws ClassCastException if a string
        // was stored under this key.
        return preferences.getInt(SettingsKeys.tarayici_metin_boyutu.key, Integer.parseInt(SettingsKeys.tarayici_metin_boyutu.defaultValue));
    }

    public final String getAddressBarHidden() {
        return (preferences.getString(SettingsKeys.adres_satiri_gizle.key, SettingsKeys.adres_satiri_gizle.defaultValue));
    }

    /* Returns a sorted copy of the array's objects; entries that are not JSON objects are skipped. */
    public static JSONArray sortByJsonKey(JSONArray array) {
        // The input array is not changed; a new array is filled with the same JSONObject
        // references in sorted order.
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();

        for (int i = 0; i < array.length(); i++) {
            try {
                // Entries that are not JSON objects throw here; they are logged and left out, so
                // the result can be shorter than the input.
                jsonValues.add(array.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Collections.sort is stable, so objects that JsonKeyComparator(0) ranks equal keep their
        // original relative order.
        Collections.sort(jsonValues, new JsonKeyComparator(0));

        JSONArray jsonArray = new JSONArray();
        for (JSONObject jsonObject : jsonValues) {
            jsonArray.put(jsonObject);
        }

        return jsonArray;
        }

    /**
     * Takes the default preferences afresh, before the activity is recreated for a changed theme.
     */
    public static void reload() {
        // Does nothing when either static is still null, so it can run before MainActivity has set
        // them up.
        if (MainActivity.settingsManager != null && MainActivity.instance != null) {
            MainActivity.settingsManager.preferences =
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(MainActivity.instance);
        }
    }

    /**
     * Desktop mode is kept per tab, so the tools web view follows the current tab.
     */
    public static boolean isDesktopMode() {
        try {
            // Any failure, such as no tab for TabManager.currentTabId or a tab without a web view,
            // reports desktop mode as off.
            return app.browser.ui.TabManager.tabs.get(app.browser.ui.TabManager.currentTabId).webView.getDesktopMode();
        } catch (Exception e) {
            return false;
        }
    }

}
