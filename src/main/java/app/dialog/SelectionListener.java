/*
 * Reacts to filter spinner choices. Kind 0 stores the position as the shared ShortcutsFragment
 * filter and reloads that list. Kind 1 maps the position to a history filter and reloads the
 * history adapter. Selecting nothing does nothing for either kind.
 */
package app.dialog;

public final class SelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final Object owner;
    public final int kind;

    public SelectionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void ignoreFirst(android.widget.AdapterView parent) {
    }

    private final void ignoreSecond(android.widget.AdapterView parent) {
    }

    private final void ignoreThird(android.widget.AdapterView parent) {
    }

    private final void ignoreFourth(android.widget.AdapterView parent) {
    }

    @Override
    public final void onItemSelected(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        switch (kind) {
            case 0: {
                // filterType is static, and reloadList passes it to ShortcutStore.listByKind: 0
                // lists every row but groups, 1 only kind 0 rows, 2 only kind 1 rows.
                ShortcutsFragment.filterType = position;
                ((ShortcutsFragment) owner).reloadList();
                break;
            }
            case 1: {
                app.history.HistoryFragment fragment = (app.history.HistoryFragment) owner;
                // The first selection comes from the spinner's initial layout and is skipped
                if (!fragment.isRefreshing) {
                    fragment.isRefreshing = true;
                    return;
                }
                // Indexed by spinner position, so position 0 loads with a null filter and
                // positions 1 to 5 pass the matching string to loadItems.
                String[] filters = {null, "belgeler", "image", "video", "audio", "text"};
                String filter = filters[position];
                app.history.HistoryAdapter adapter = fragment.adapter;
                // With no adapter yet nothing is reloaded, and the next selection tries again.
                if (adapter != null) {
                    adapter.items = fragment.loadItems(filter);
                    adapter.notifyDataSetChanged();
                    fragment.updateCountText();
                }
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(android.widget.AdapterView parent) {
        int ownerKind = this.kind;
    }
}
