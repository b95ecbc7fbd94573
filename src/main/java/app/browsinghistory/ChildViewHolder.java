/*
 * Holds the subviews of one inflated child row, found once by id and stored as the view's tag, so
 * GroupedListAdapter.getChildView can refill recycled rows without looking them up again.
 */
package app.browsinghistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvilio.R;

public final class ChildViewHolder {
    /**
     * getChildView fetches the row's record through this adapter.
     */
    public final GroupedListAdapter adapter;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView urlView;
    public final TextView numberView;
    public final TextView timeView;

    public ChildViewHolder(GroupedListAdapter adapter, View view) {
        this.adapter = adapter;
        this.iconView = view.findViewById(R.id.iconView);
        this.nameView = view.findViewById(R.id.nameView);
        // The adapter fills urlView with record.url and timeView with record.time.
        this.urlView = view.findViewById(R.id.url_view);
        this.numberView = view.findViewById(R.id.numberView);
        this.timeView = view.findViewById(R.id.noteView);
    }
}
