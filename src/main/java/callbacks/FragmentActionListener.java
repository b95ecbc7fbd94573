/*
 * Serves the notification settings page in two roles: the result callback of the permission
 * request and the click listener of one row. Both roles act on the fragment passed in and on its
 * current activity.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.topics.NotificationTopics;

import com.garvilio.MainActivity;
import com.garvilio.settings.BildirimAyarlariFragment;

/**
 * Two roles on the notification settings page: the answer to the POST_NOTIFICATIONS request
 * (redraw the switches; on a grant, subscribe the topics as the first start does), and the click
 * on the "open system notification settings" row.
 */
public final class FragmentActionListener implements ActivityResultCallback<Boolean>, Preference.OnPreferenceClickListener {

    public final BildirimAyarlariFragment fragment;

    public FragmentActionListener(BildirimAyarlariFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // The switches are redrawn whatever the answer was.
        fragment.refreshSwitches();
        FragmentActivity activity = fragment.getActivity();
        // Boolean.TRUE.equals treats a null result as no grant. The instanceof test fails when the
        // fragment has no activity.
        if (Boolean.TRUE.equals(granted) && activity instanceof MainActivity) {
            NotificationTopics.syncPreferences((MainActivity) activity);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            // A detached fragment has no activity to start the settings screen from, so the click
            // is reported as not handled.
            return false;
        }
        Intent intent;
        // Android 8.0 (API 26) and later have a per-app notification settings screen. Older
        // versions open the app's details page through a package: URI instead.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
        return true;
    }
}
