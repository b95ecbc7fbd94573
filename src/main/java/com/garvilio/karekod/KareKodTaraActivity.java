package com.garvilio.karekod;

import app.barcode.CaptureManager;
import app.barcode.TorchListener;

import scan.ComponentRegistry;

import app.installation.InstallationHelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.garvilio.R;

/**
 * Scanner screen. It implements TorchListener so the scanner view can report torch changes back
 * here, and switchFlashlight reads and resets flashButton's label as the torch state.
 */
public class KareKodTaraActivity extends Activity implements TorchListener {

    public CaptureManager barcodeController;
    public DecoratedBarcodeView barcodeView;
    public Button flashButton;
    public ViewfinderView viewfinder;

    public void changeMaskColor(View view) {
        // Alpha 100 of 255 makes the black mask over the area outside the frame about 39% opaque.
        int color = Color.argb(100, 0, 0, 0);
        viewfinder.setMaskColor(color);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_kareko_tara);


        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.setTorchListener(this);
        barcodeView.getViewFinder().setLaserVisibility(false);

        flashButton = findViewById(R.id.switch_flashlight);
        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.GONE);
        }


        barcodeController = new CaptureManager(this, barcodeView);
        // On re-creation this is the bundle onSaveInstanceState filled with
        // SAVED_ORIENTATION_LOCK.
        barcodeController.initFromIntent(getIntent(), bundle);
        barcodeController.showMissingCameraPermissionDialog = false;
        barcodeController.missingPermissionMessage = "";

        // This local shadows the field of the same name and holds the controller's view.
        DecoratedBarcodeView barcodeView = this.barcodeController.barcodeView;
        ComponentRegistry resultCallback = this.barcodeController.resultCallback;
        BarcodeView barcodeView2 = barcodeView.j;

        InstallationHelper cameraPreviewCallback =
                new InstallationHelper(barcodeView, 1, resultCallback);
        barcodeView2.J = 2;
        barcodeView2.K = cameraPreviewCallback;
        barcodeView2.h();


        viewfinder = findViewById(R.id.zxing_viewfinder_view);
        // This must run after viewfinder is assigned above, because changeMaskColor dereferences
        // it. The View argument is ignored, so null is fine.
        changeMaskColor(null);
        viewfinder.setLaserVisibility(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending runnable and message on that
        // handler, so nothing queued runs after destruction.
        barcodeController.destroyed = true;
        barcodeController.inactivityTimer.cancel();
        barcodeController.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first. The activity's default handling runs only if the
        // view did not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        barcodeController.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // The controller takes the results array first and the request code second. Permission
        // names are not passed on.
        barcodeController.onRequestPermissionsResult(iArr, i);
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeController.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("SAVED_ORIENTATION_LOCK", barcodeController.savedOrientationLock);
    }

    public void switchFlashlight(View view) {
        // The button label doubles as the torch state. When the label matches this text, a() is
        // called. Any other label sets the torch off and, if a listener is registered, restores
        // the label to this same text.
        if ("Flash A\u00e7".equals(flashButton.getText())) {
            barcodeView.a();
        } else {
            DecoratedBarcodeView decoratedBarcodeView = this.barcodeView;
            decoratedBarcodeView.j.setTorch(false);
            // The cast holds because onCreate registers this activity as the listener.
            TorchListener torchListener = decoratedBarcodeView.m;
            if (torchListener != null) {
                ((KareKodTaraActivity) torchListener).flashButton.setText("Flash A\u00e7");
            }
        }
    }

}
