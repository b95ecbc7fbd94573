/*
 * Builds a drag shadow from the public view field, not from the constructor argument, so callers
 * must set that field before the drag starts; the shadow is a same-size bitmap snapshot of the
 * view.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

// Drag shadow that draws the view at full size over its background, touched at its center.
public final class ViewDragShadow extends View.DragShadowBuilder {
    public ViewDragShadow(View v) {
        super(v);
    }

    /**
     * The constructor leaves this null, so a shadow callback made while it is unset throws
     * NullPointerException.
     */
    public View view;

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);

        View v = view;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // The background is painted first to give the snapshot a base, with white used when the
        // view has none.
        Drawable bkg = v.getBackground();
        if (bkg != null) {
            bkg.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }

        v.draw(c);

        canvas.drawBitmap(bitmap, 0f, 0f, null);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        View v = view;
        int width = v.getWidth();
        int height = v.getHeight();
        size.set(width, height);
        // Integer division, so a 201x100 view puts the touch point at (100, 50).
        touch.set(width / 2, height / 2);
    }
}
