/*
 * Feeds the history ExpandableListView: each group is a DateGroup for one day, and its children
 * are HistoryRecords held in a map under that group's date string. Group rows show Today,
 * Yesterday or the date, plus a count. Child rows show a record's icon, title, url, number and
 * time, and mirror HistoryFragment's selection. Views are recycled through holders kept as view
 * tags.
 */
package app.browsinghistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class GroupedListAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List groups;
    public final int layoutId = R.layout.list_item_child;
    /**
     * Keyed by DateGroup.date; a group with no entry counts as having no children until its
     * records are loaded.
     */
    public final HashMap childrenByGroup;

    public GroupedListAdapter(MainActivity context, List groups, HashMap children) {
        this.groups = groups;
        this.context = context;
        this.childrenByGroup = children;
    }

    @Override
    public final HistoryRecord getChild(int groupPosition, int childPosition) {
        // Requires the group's records to be in the map already, since the list for its date is
        // read without a null check.
        String date = getGroup(groupPosition).date;
        return (HistoryRecord) ((List) childrenByGroup.get(date)).get(childPosition);
    }

    @Override
    public final DateGroup getGroup(int groupPosition) {
        return (DateGroup) groups.get(groupPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and shift when the lists change, which matches hasStableIds
        // returning false.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder holder;
        if (view == null) {
            ExpandableListView listView = (ExpandableListView) parent;
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(layoutId, null);
            holder = new ChildViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        ImageView imageView = holder.iconView;
        HistoryRecord record = holder.adapter.getChild(groupPosition, childPosition);

        // While records are being selected, mirror the selection as the row's checked state
        if (HistoryFragment.selectedRecords.size() >= 1) {
            // setItemChecked takes a flat position, so the group/child pair is packed and mapped
            // to the row's index in the visible list. Selection membership uses indexOf, so it
            // relies on HistoryRecord equality.
            int flatPosition = HistoryFragment.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            boolean checked = HistoryFragment.selectedRecords.indexOf(record) != -1;
            HistoryFragment.listView.setItemChecked(flatPosition, checked);
        }

        byte[] imageData = record.image;
        Bitmap bitmap = null;

        // A null image falls back to the default icon resource. Bytes that fail to decode leave
        // bitmap null, which clears the icon instead.
        if (imageData != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            } catch (Exception ignored) {}
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(2131230931);
        }

        holder.numberView.setText("" + record.recordId);
        holder.nameView.setText(record.title);
        holder.urlView.setText(record.url);
        holder.timeView.setText(record.time);
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        String date = getGroup(groupPosition).date;
        // A missing map entry yields zero children, so an unloaded group shows no rows; a date
        // mapped to a list of 3 records reports 3.
        return childrenByGroup.get(date) == null ? 0 : ((List) childrenByGroup.get(getGroup(groupPosition).date)).size();
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        ExpandableListView listView = (ExpandableListView) parent;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.list_item_group, null);
            holder = new GroupViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        TextView dateView = holder.dateView;
        Date date = new Date(System.currentTimeMillis() + 0);

        TextView dateTextView = dateView;
        // Group dates are matched as dd.MM.yyyy strings, so group.date must use the same pattern
        // for the Today and Yesterday labels to appear.
        String todayStr = new SimpleDateFormat("dd.MM.yyyy").format(date);

        GroupedListAdapter adapter = holder.adapter;
        DateGroup group = adapter.getGroup(groupPosition);
        Context ctx = adapter.context;

        if (todayStr.equals(group.date)) {
            dateTextView.setText(ctx.getResources().getString(R.string.today));
        } else if (new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + -86400000)).equals(adapter.getGroup(groupPosition).date)) {
            dateTextView.setText(ctx.getResources().getString(R.string.yesterday));
        } else {
            dateTextView.setText(adapter.getGroup(groupPosition).date);
        }

        // The count comes from the DateGroup itself, not from the loaded child list, so it shows
        // before the group is expanded.
        holder.countView.setText(adapter.getGroup(groupPosition).count + " " + ctx.getResources().getString(R.string.records));
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
