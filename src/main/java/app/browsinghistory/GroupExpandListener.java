/*
 * When a date group is expanded, asks the fragment to load that group's records, then notifies the
 * adapter so getChildrenCount and getChildView pick them up.
 */
package app.browsinghistory;

import android.widget.ExpandableListView;

import java.util.ArrayList;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final HistoryFragment fragment;

    public GroupExpandListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        ArrayList groups = HistoryFragment.groups;
        this.fragment.loadChildren(groupPosition);
        HistoryFragment.adapter.notifyDataSetChanged();
    }
}
