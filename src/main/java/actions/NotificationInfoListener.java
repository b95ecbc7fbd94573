/*
 * Handles a tap on the notification status preference by choosing one of two paths. On API 33 and
 * later, when POST_NOTIFICATIONS is not granted and the fragment has a permission launcher, it
 * starts the runtime request and consumes the click. In every other case it passes the click to a
 * new FragmentActionListener for the same fragment and returns that listener's result.
 */
package actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import callbacks.FragmentActionListener;

import com.garvilio.settings.BildirimAyarlariFragment;

/**
 * Click on the notification status row. Without POST_NOTIFICATIONS (Android 13+) it asks for the
 * permission through the page's launcher; otherwise it opens the system notification settings,
 * the only place where notifications switched off there can be switched on again.
 */
public final class NotificationInfoListener implements Preference.OnPreferenceClickListener {

    public final BildirimAyarlariFragment fragment;
    /**
     * Stored by the constructor but not read by onPreferenceClick, so every kind behaves the same.
     */
    public final int kind;
    public final Context context;

    public NotificationInfoListener(BildirimAyarlariFragment fragment, int kind, Context context) {
        this.fragment = fragment;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && fragment.permissionLauncher != null) {
            fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return true;
        }
        return new FragmentActionListener(fragment).onPreferenceClick(preference);
    }
}
