/*
 * Shows a loaded preview bitmap in two steps. The first run sets the bitmap and posts a second
 * instance in matrix mode, which scales the image to the view's width and pins it to the top.
 * Posting defers the sizing step. If the view is still 0 wide or 0 high by then, the bitmap is
 * left unscaled.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

public final class ThumbnailRunnable implements Runnable {

    public final Bitmap bitmap;
    public final ImageView imageView;

public final int mode;

    public ThumbnailRunnable(ShortcutViewHolder holder, Bitmap bitmap, ImageView imageView) {
        mode = BITMAP_MODE;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        switch (mode) {
            case BITMAP_MODE:
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.post(new ThumbnailRunnable(imageView, bitmap));
                }
                break;
            default:
                int imageViewWidth = imageView.getWidth();
                int imageViewHeight = imageView.getHeight();
                if (imageViewWidth == 0 || imageViewHeight == 0) {
                    break;
                }
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                // The scale fits the bitmap's width to the view. A 300 px view and a 600 px bitmap
                // give 0.5, and translateX is (300 - 600 * 0.5) / 2 = 0. The image therefore sits
                // at the top left, and any height beyond the view is cut off.
                float scale = (float) ((float) imageViewWidth / (float) bitmap.getWidth());
                matrix.postScale(scale, scale);
                float translateX = (float)((float) imageViewWidth - (float) bitmap.getWidth() * scale)/2f;
                matrix.postTranslate(translateX, 0);
                imageView.setImageMatrix(matrix);
                imageView.setImageBitmap(bitmap);
                break;
        }
    }

    public ThumbnailRunnable(ImageView imageView, Bitmap bitmap) {
        mode = MATRIX_MODE;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    private static final int BITMAP_MODE = 0;
    private static final int MATRIX_MODE = 1;

}
