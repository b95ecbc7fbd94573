package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import l0.e0_2;

public final class MenuViewHolder extends e0_2 {
    public TextView titleView;
    public ImageView iconView;

    /**
     * MenuAdapter.f fills titleView and iconView right after construction.
     */
    public MenuViewHolder(View view) {
        super(view);
    }
}
