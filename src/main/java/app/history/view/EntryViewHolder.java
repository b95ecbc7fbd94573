package app.history.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A completed download row. */
public final class EntryViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView nameView;
    public TextView sourceView;
    public TextView dateView;
    public TextView timeView;
    public TextView sizeView;
    public ImageView iconView;

    public EntryViewHolder(View itemView) {
        super(itemView);
    }
}
