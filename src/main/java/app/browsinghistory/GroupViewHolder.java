/*
 * Holds a group row's date and count views, found once and kept as the view's tag so getGroupView
 * can refill recycled rows.
 */
package app.browsinghistory;

import android.view.View;
import android.widget.TextView;

import com.garvilio.R;

public final class GroupViewHolder {
    public final TextView dateView;
    public final TextView countView;
    public final GroupedListAdapter adapter;

    public GroupViewHolder(GroupedListAdapter adapter, View view) {
        this.adapter = adapter;
        this.dateView = view.findViewById(2131296967);
        this.countView = view.findViewById(R.id.countView);
    }
}
