package app.history.view;

import android.view.View;

import app.history.ListItem;
import app.installation.InstallationHelper;

/** A tap on a download row (kind 0 completed, 1 ongoing) goes to the screen's listener. */
public final class ItemClickListener implements View.OnClickListener {
    public final InstallationHelper listener;
    public final ListItem item;
    public final int position;
    public final int kind;

    public ItemClickListener(InstallationHelper listener, ListItem item, int position, int kind) {
        this.listener = listener;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        listener.onItemClick(item);
    }
}
