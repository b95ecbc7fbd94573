package listeners;

import android.view.View;

import com.garvilio.settings.TarayiciMetinBoyutuFragment;

/**
 * The two buttons of the text size page: kind 0 makes the text smaller, kind 1 larger, by 10
 * percent within 50..200 percent. The new size shows at once in the preview and the label; the
 * page stores it when it is left.
 */
public final class TextSizeClickListener implements View.OnClickListener {

    public static final int STEP = 10;
    public static final int MIN_ZOOM = 50;
    public static final int MAX_ZOOM = 200;

    public final TarayiciMetinBoyutuFragment fragment;
    public final int kind;

    public TextSizeClickListener(TarayiciMetinBoyutuFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int zoom = fragment.textZoom + (kind == 0 ? -STEP : STEP);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        fragment.textZoom = zoom;
        fragment.previewWebView.getSettings().setTextZoom(zoom);
        fragment.zoomLabel.setText(Integer.toString(zoom) + "%");
    }
}
