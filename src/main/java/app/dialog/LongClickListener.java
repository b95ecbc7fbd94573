/*
 * Turns a long press into a selection toggle. On the shortcut list it toggles the row at the
 * pressed position. On the expandable history list it decodes the packed id into group and child
 * indexes and toggles that child.
 */
package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Long-click listener shared by two lists; kind 0 expects a ShortcutsFragment owner, any other
 * kind an app.browsinghistory.HistoryFragment.
 */
public final class LongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    public final Fragment owner;
    public final int kind;

    public LongClickListener(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        boolean handled = true;
        switch (kind) {
            case 0: {
                ((ShortcutsFragment) owner).toggleSelection(position);
                return true;
            }
            default: {
                int type = android.widget.ExpandableListView.getPackedPositionType(id);
                // Only child rows react to a long click
                if (type == 1) {
                    int group = android.widget.ExpandableListView.getPackedPositionGroup(id);
                    int child = android.widget.ExpandableListView.getPackedPositionChild(id);
                    ((app.browsinghistory.HistoryFragment) owner).toggleChild(group, child);
                    return handled;
                }
                // Group rows return false, leaving the press to the list's default handling.
                handled = false;
                return handled;
            }
        }
    }
}
