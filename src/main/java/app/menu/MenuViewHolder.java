/*
 * Holds the title and icon views of one menu grid cell so that binding does not search the layout
 * again.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView iconView;

    /**
     * MenuAdapter.onCreateViewHolder fills titleView and iconView right after construction.
     */
    public MenuViewHolder(View view) {
        super(view);
    }
}
