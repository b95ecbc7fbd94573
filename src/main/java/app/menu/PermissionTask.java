package app.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.garvilio.MainActivity;

import app.barcode.ResultContract;
import app.compat.ActivityPermissions;
import app.compat.ContextPermissions;
import app.installation.InstallationHelper;
import app.progress.ProgressListener;
import app.runtime.ServiceAdapter;

/**
 * Action for a permission entry: opens the matching settings screen or
 * requests the permission.
 */
public final class PermissionTask implements ProgressListener {

    public final int kind;
    public final InstallationHelper owner;
    public final String permission;

    public PermissionTask(InstallationHelper helper, String permission, int i) {
        kind = i;
        owner = helper;
        this.permission = permission;
    }

    @Override
    public final void onUpdate() {

        switch (kind) {
            case 0:
                if (Manifest.permission.POST_NOTIFICATIONS.equals(this.permission)) {
                    MainActivity activity = (MainActivity) owner.activity;
                    if (Build.VERSION.SDK_INT >= 33 && (ContextPermissions.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {

                        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {

                            // Register a new result launcher and ask for the permission
                            activity.resultRegistry.register("activity_rq#" + activity.nextRequestCode.getAndIncrement(), activity,
                                    new ResultContract(3), new ServiceAdapter(5))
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
                ActivityPermissions.requestPermissions((MainActivity) owner.activity, new String[]{permission}, 1);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.garvilio", null);
        intent.setData(uri);
        ((MainActivity) owner.activity).startActivity(intent);
    }
}
