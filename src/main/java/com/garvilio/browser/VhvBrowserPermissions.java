/*
 * Grants web page requests for device resources: a PermissionRequest for one resource, and
 * location through a geolocation callback. The value "2" in gecis or asks grants at once; any
 * other value first shows a confirm dialog. Location also needs the app's own
 * ACCESS_COARSE_LOCATION permission, so requestLocationPermission asks the system first and
 * resumes through MainActivity.permissionHelper.
 */
package com.garvilio.browser;

import app.barcode.ActionDispatcher;
import app.browser.menu.PermissionRequestTask;
import app.certificate.ActionFactory;
import app.installation.InstallationHelper;
import app.menu.AppUtils;
import app.menu.ConfirmDialog;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.garvilio.MainActivity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import callbacks.PermissionAnswerCallback;

public class VhvBrowserPermissions {

	public PermissionRequest pendingRequest;
	/**
	 * origin and geoCallback must be set before grantLocation runs, because it reads both.
	 */
	public String origin;
	public GeolocationPermissions.Callback geoCallback;
	
	/**
	 * Only the single resource passed in is granted, and an exception from grant is ignored. On
	 * the dialog path, InstallationHelper (mode 7) carries the request and resource for the
	 * confirm answer.
	 */
	public static void handlePermissionRequest(String gecis, String resource, String message, PermissionRequest request) {
		if( gecis.equalsIgnoreCase("2")){
			try {
				request.grant(new String [] {resource });
			} catch ( Exception e) {
				
			}
		} else {
		
			ConfirmDialog dialog = new ConfirmDialog(MainActivity.instance);
			dialog.showConfirm("İzin gerekli", message, new InstallationHelper(request, resource, 7, false), new ActionFactory(2));
			
		}
		
	}
	
	public final void requestLocationPermission(String asks) {
		// 0 is PackageManager.PERMISSION_GRANTED. Otherwise a PermissionRequestTask holding asks
		// is stored in permissionHelper.second before the system request with code 1, so the
		// result can continue with the same asks value.
		if (ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
			grantLocation(asks);
			return;
		}
		InstallationHelper helper = MainActivity.permissionHelper;
		helper.second = new PermissionRequestTask(this, asks, 2);
		ActivityCompat.requestPermissions((MainActivity) helper.first, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
	}
	
	public final void grantLocation(String asks) {
		if (asks.equalsIgnoreCase("2")) {
			// Allows the origin without retaining the choice (third argument false), then runs the
			// GPS check.
			this.geoCallback.invoke(this.origin, true, false);
			new AppUtils(MainActivity.instance).checkGpsEnabled();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(MainActivity.instance);
		String sb = this.origin +
				"\nKonuma erişim izni verilsin mi?";
		dialog.showConfirm("İzin gerekli", sb, new ActionDispatcher(8, this), new PermissionAnswerCallback(9, this));
	}
}
