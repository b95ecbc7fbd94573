package app.history.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A section header row (ongoing / completed). */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView iconView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
