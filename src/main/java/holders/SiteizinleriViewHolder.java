package holders;

import android.view.View;
import android.widget.TextView;

import com.garvilio.R;
import com.garvilio.browser.siteizinleri.SiteizinleriAdapter;

/**
 * The views of one stored site permission row (layout item_site_permission), kept in the row's
 * tag. The delete view's click action reaches the adapter through this holder.
 */
public final class SiteizinleriViewHolder {

    public final SiteizinleriAdapter adapter;
    public final TextView idText;
    public final TextView hostText;
    public final TextView cameraText;
    public final TextView microphoneText;
    public final TextView locationText;
    public final View actionView;

    public SiteizinleriViewHolder(SiteizinleriAdapter adapter, View view) {
        this.adapter = adapter;
        this.idText = view.findViewById(R.id.site_row_id);
        this.hostText = view.findViewById(R.id.site_row_host);
        this.cameraText = view.findViewById(R.id.site_row_camera);
        this.microphoneText = view.findViewById(R.id.site_row_microphone);
        this.locationText = view.findViewById(R.id.site_row_location);
        this.actionView = view.findViewById(R.id.site_row_delete);
    }
}
