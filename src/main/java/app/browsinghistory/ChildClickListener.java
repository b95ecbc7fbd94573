package app.browsinghistory;

import android.view.View;
import android.widget.ExpandableListView;

import com.garvilio.MainActivity;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {

    public final HistoryFragment fragment;

    public ChildClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // While any record is selected a tap toggles selection; otherwise the record's url is
        // opened as a URL in a tab.
        if (HistoryFragment.selectedRecords.size() >= 1) {
            this.fragment.toggleChild(groupPosition, childPosition);
            return false;
        } else {
            MainActivity.mainController.applyBottomMargin();
            MainActivity.tabManager.openTabAnimated(null, HistoryFragment.adapter.getChild(groupPosition, childPosition).url, false, false);
            return false;
        }
    }
}
