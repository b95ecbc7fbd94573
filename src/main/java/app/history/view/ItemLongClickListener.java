package app.history.view;

import android.view.View;

import app.history.HistoryAdapter;
import app.history.HistoryFragment;
import app.history.ListItem;
import app.installation.InstallationHelper;

/** A long press on a download row selects or deselects it and shows the selection header. */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final InstallationHelper listener;
    public final ListItem item;
    public final int position;
    public final int kind;

    public ItemLongClickListener(InstallationHelper listener, ListItem item, int position, int kind) {
        this.listener = listener;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        HistoryAdapter adapter = (HistoryAdapter) listener.first;
        adapter.toggleSelection(item);
        HistoryFragment.showState((HistoryFragment) listener.second, adapter.selected.size());
        return true;
    }
}
