/*
 * Copies each SurfaceView size change into the BarcodeView's stored surface size and asks it to
 * start the preview. It clears that size when the surface is destroyed.
 */
package app.barcode;

import android.util.Log;
import android.view.SurfaceHolder;

import com.journeyapps.barcodescanner.BarcodeView;

public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final BarcodeView barcodeView;

    public PreviewSurfaceCallback(BarcodeView barcodeView) {
        this.barcodeView = barcodeView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A null holder only logs a warning and keeps the previous size.
        if (surfaceHolder == null) {
            int tagId = CameraPreviewBase.TAG_ID;
            Log.e("g", "*** WARNING *** surfaceChanged() gave us a null surface!");
            return;
        }
        // The width and height are wrapped in an AlertDialogBuilder, which is used here only as a
        // size value.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(width, height);
        CameraPreviewBase preview = this.barcodeView;
        preview.currentSurfaceSize = alertDialogBuilder;
        preview.startPreviewIfReady();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.barcodeView.currentSurfaceSize = null;
    }
}
