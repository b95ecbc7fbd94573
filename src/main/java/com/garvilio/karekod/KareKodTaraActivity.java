package com.garvilio.karekod;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView.TorchListener;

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
        barcodeController.initializeFromIntent(getIntent(), bundle);
        barcodeController.setShowMissingCameraPermissionDialog(false, "");

        barcodeController.decode();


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
        barcodeController.onDestroy();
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
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The controller asks with request code 250 and finishes with MISSING_CAMERA_PERMISSION.
        barcodeController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeController.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        barcodeController.onSaveInstanceState(bundle);
    }

    public void switchFlashlight(View view) {
        // The button label doubles as the torch state. When the label matches this text the torch goes
        // on; any other label switches it off. onTorchOn/onTorchOff set the next label.
        if ("Flash A\u00e7".equals(flashButton.getText())) {
            barcodeView.setTorchOn();
        } else {
            barcodeView.setTorchOff();
        }
    }

    /**
     * The torch is on: the button now offers to switch it off.
     */
    @Override
    public void onTorchOn() {
        flashButton.setText(getString(R.string.flash_kapat));
    }

    /**
     * The torch is off: the button offers to switch it on again, with the label that
     * switchFlashlight reads as the off state.
     */
    @Override
    public void onTorchOff() {
        flashButton.setText("Flash A\u00e7");
    }

}
