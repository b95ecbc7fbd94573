/*
 * Makes reduced thumbnails of a tab's WebView. captureView draws the view's currently visible area
 * into an RGB_565 bitmap and scales it to 480px wide. captureAsync finds the tab's TabState in
 * TabManager.tabs by browserTab.tabId and posts CaptureAndStoreTask, with this object, the
 * WebView, the callback and the tab, to that WebView's message queue.
 */
package com.garvilio.browser;

import app.browser.ui.BrowserFragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;

public class VhvWebviewCapture {
    public final BrowserFragment browserTab;

    // Dilersen dışarıda kullanmak için callback
    public interface CaptureCompleted {
        String onCaptured(@Nullable Bitmap bitmap, @Nullable String tabId);
    }

    public VhvWebviewCapture(BrowserFragment dt) {
        browserTab = dt;
    }

    /**
     * Bitmap alıp ölçeklendirerek döndürür.
     */
    @Nullable
    public static Bitmap captureView(@NonNull View view) {
        // A view not yet laid out has zero size and gives null.
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) return null;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);

        int sx = view.getScrollX();
        int sy = view.getScrollY();

        // Shifting by the scroll offset places the part currently on screen at the canvas origin.
        canvas.translate(-sx, -sy);

        boolean wasHScrollEnabled = view.isHorizontalScrollBarEnabled();
        boolean wasVScrollEnabled = view.isVerticalScrollBarEnabled();

        // Scrollbars are hidden only while drawing and restored in finally, even if draw throws.
        try {
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
            view.draw(canvas);
        } finally {
            view.setVerticalScrollBarEnabled(wasVScrollEnabled);
            view.setHorizontalScrollBarEnabled(wasHScrollEnabled);
        }

        // Height keeps the aspect ratio; for example, 1080x2160 gives a ratio of 2.0 and a 480x960
        // result. Views narrower than 480px are scaled up.
        int targetWidth = 480;
        float ratio = (float) h / (float) w;
        int targetHeight = (int) (targetWidth * ratio);
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        bmp.recycle();
        return scaled;
    }

    /**
     * Sekmenin WebView'ına yakalama işini gönderir.
     */
    public void captureAsync(@NonNull VhvWebviewCapture.CaptureCompleted onDone) {
        try {
            if (browserTab != null ) {
                TabState tab=(TabState) TabManager.tabs.get(browserTab.tabId);
                // Nothing is posted when the tab or its WebView is missing, and onDone is then not
                // called by this method.
                if (tab != null && tab.webView != null) {
                    // WebView’ı güvenli sırada postala: layout/boyut hazır olsun
                            tab.webView.post(new CaptureAndStoreTask(VhvWebviewCapture.this, tab.webView, onDone,tab));
                }
            }
        }catch(Exception e) {
            e.toString();
        }
    }


}
