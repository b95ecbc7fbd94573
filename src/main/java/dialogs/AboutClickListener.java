/*
 * Shows a one-button dialog with the app name as its title and the installed version in its
 * message.
 */
package dialogs;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.menu.AppUtils;

import com.garvilio.MainActivity;
import com.garvilio.R;

/**
 * "About" row of the settings page (kind 8): shows the application name and version.
 */
public final class AboutClickListener implements Preference.OnPreferenceClickListener {

    public final int kind;

    public AboutClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Uses the static MainActivity.instance as the dialog's context; kind is not read.
        MainActivity activity = MainActivity.instance;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Sürüm " + AppUtils.getAppVersion(activity))
                .setPositiveButton(R.string.confirm_ok, null)
                .show();
        // Returning true marks the click as handled.
        return true;
    }
}
