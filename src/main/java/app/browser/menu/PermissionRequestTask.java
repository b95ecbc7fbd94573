/*
 * Completion callback that turns a confirmed choice into a VhvBrowserPermissions call, with kind
 * selecting the resource. Kinds 0 and 1 pass the camera or microphone resource, a prompt message
 * and the pending WebView PermissionRequest to handlePermissionRequest; kind 2 calls grantLocation
 * and any other kind requestLocationPermission for the stored origin.
 */
package app.browser.menu;

import android.webkit.PermissionRequest;

import app.menu.ActionCallback;

import com.garvilio.browser.VhvBrowserPermissions;

public final class PermissionRequestTask implements ActionCallback {
    public final int kind;
    public final VhvBrowserPermissions permissions;
    public final String origin;

    public PermissionRequestTask(VhvBrowserPermissions permissions, String origin, int kind) {
        this.kind = kind;
        this.permissions = permissions;
        this.origin = origin;
    }

    @Override
    public void onComplete() {
        switch (kind) {
            case 0 -> {
                VhvBrowserPermissions perms = permissions;
                // The message uses pendingRequest's own origin while the first argument is the
                // stored origin field; pendingRequest must be set or this throws.
                String msg = perms.pendingRequest.getOrigin().toString() + "\nKameraya erişim izni verilsin mi?";
                VhvBrowserPermissions.handlePermissionRequest(
                        origin,
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                        msg,
                        perms.pendingRequest);
            }

            case 1 -> {
                VhvBrowserPermissions perms = permissions;
                String msg = perms.pendingRequest.getOrigin().toString() + "\nMikrofona erişim izni verilsin mi?";
                VhvBrowserPermissions.handlePermissionRequest(
                        origin,
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                        msg,
                        perms.pendingRequest);
            }

            case 2 -> permissions.grantLocation(origin);
            default -> permissions.requestLocationPermission(origin);
        }
    }
}
