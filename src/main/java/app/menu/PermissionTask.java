/*
 * Click handler for a permission entry, with two kinds. Kind 0 handles the notification
 * permission. On API 33 without the grant, it asks again through a newly registered result
 * launcher when a rationale should be shown; otherwise it opens the app's notification settings
 * and shows a toast. When the permission is held, or the device is older, it opens notification or
 * app details settings. Any other permission under kind 0 opens the app details screen, and any
 * other kind requests the permission directly with request code 1.
 */
package app.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvilio.MainActivity;

import app.installation.InstallationHelper;
import app.runtime.ServiceAdapter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Action for a permission entry: opens the matching settings screen or
 * requests the permission.
 */
public final class PermissionTask implements View.OnClickListener {

    /** Numbers the keys of the result launchers registered here, so that each key is new. */
    public static final AtomicInteger nextRequestCode = new AtomicInteger();

    /**
     * Every branch casts owner.first to MainActivity, so the helper must hold the activity there.
     */
    public final int kind;
    public final InstallationHelper owner;
    public final String permission;

    public PermissionTask(InstallationHelper helper, String permission, int i) {
        kind = i;
        owner = helper;
        this.permission = permission;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                if (Manifest.permission.POST_NOTIFICATIONS.equals(this.permission)) {
                    MainActivity activity = (MainActivity) owner.first;
                    // The runtime check runs only on API 33 (TIRAMISU) and above, where
                    // POST_NOTIFICATIONS is a runtime permission. On older versions the condition
                    // is false and the else branch opens settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {

                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after a permanent denial. This code sends both cases to the
                        // settings screen, and asks again only when a rationale is due.
                        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {

                            // Register a new result launcher and ask for the permission
                            activity.getActivityResultRegistry().register("activity_rq#" + nextRequestCode.getAndIncrement(),
                                    new ActivityResultContracts.RequestPermission(), new ServiceAdapter(5))
                                    .launch(Manifest.permission.POST_NOTIFICATIONS);
                        } else {
                            // Open the app's notification settings
                            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            activity.startActivity(intent);
                            // Inform the user.
                            Toast.makeText(activity, activity.getString(2131886394), Toast.LENGTH_LONG).show();
                        }
                    }

                    else {

                        // Build intent that displays the App settings screen.
                        Intent intent = null;
                        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26 (O). Older devices
                        // get the app details screen, addressed by a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + activity.getPackageName()));
                        }
                        activity.startActivity(intent);
                    }
                } else openAppSettings();

                break;
            default:
                // The outcome arrives in the activity's onRequestPermissionsResult with request
                // code 1.
                ActivityCompat.requestPermissions((MainActivity) owner.first, new String[]{permission}, 1);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.garvilio", null);
        intent.setData(uri);
        ((MainActivity) owner.first).startActivity(intent);
    }
}
