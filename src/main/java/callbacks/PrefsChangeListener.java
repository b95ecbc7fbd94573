/*
 * Compares each changed key with the keys of all notification topics and redraws the fragment's
 * switches once, on the first match. Other keys are ignored.
 */
package callbacks;

import android.content.SharedPreferences;

import app.topics.NotificationTopic;

import com.garvilio.settings.BildirimAyarlariFragment;

/**
 * Redraws the notification switches when a topic flag changes outside the switch itself.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final BildirimAyarlariFragment fragment;

    public PrefsChangeListener(BildirimAyarlariFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (NotificationTopic topic : NotificationTopic.values()) {
            // A null key never equals a topic key, so it causes no redraw.
            if (topic.topicKey.equals(key)) {
                fragment.refreshSwitches();
                return;
            }
        }
    }
}
