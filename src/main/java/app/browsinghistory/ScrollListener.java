/*
 * Loads history groups endlessly: on reaching the last row it fetches more daily counts from the
 * fragment's repository and appends them to HistoryFragment.groups. Two fragment cursors ensure it
 * fetches only once each time the list grows.
 */
package app.browsinghistory;

import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * Kind 0 loads more history groups when the list is scrolled to its end.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        HistoryFragment fragment;

        fragment = (HistoryFragment) this.target;
        // Acts only when the list is non-empty and its last row is visible, e.g. 15 + 5 visible of
        // 20.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            int cursor = fragment.groupCursor;
            ArrayList groups = HistoryFragment.groups;
            if (cursor < groups.size()) {
                fragment.groupCursor = groups.size();
            }

            cursor = fragment.childCursor;
            int newChildCursor = fragment.groupCursor;
            // With 20 groups and both cursors at 0, both cursors become 20 and one fetch is asked
            // with 20. If that fetch returns nothing, the cursors stay equal and later scrolls
            // fetch nothing until groups grows.
            if (cursor < newChildCursor) {
                fragment.childCursor = newChildCursor;
                ArrayList batch = fragment.repository.listDailyCounts(groups.size());
                if (batch.size() >= 1) {
                    groups.addAll(batch);
                    fragment.refreshList();
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (this.kind) {
            case 0:
                this.handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.kind) {
            case 0:
                break;
        }
    }
}
