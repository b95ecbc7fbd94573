/*
 * Copies TextureView size events into the preview's stored surface size and asks it to start the
 * preview. A newly available texture is handled exactly like a size change.
 */
package app.barcode;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class PreviewTextureListener implements TextureView.SurfaceTextureListener {
    public final CameraPreviewBase preview;

    public PreviewTextureListener(CameraPreviewBase preview) {
        this.preview = preview;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, and the
        // stored size is left as it was.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(width, height);
        CameraPreviewBase preview = this.preview;
        preview.currentSurfaceSize = alertDialogBuilder;
        preview.startPreviewIfReady();
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
