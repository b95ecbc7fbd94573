package app.suggestions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Address suggestions for the address field's drop-down: the entries of items that contain the
 * typed text, each shown in a row of the given layout (its TextView android.R.id.text1).
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    public String version;
    public ArrayList<String> items;
    private final Context context;
    private final int resource;
    private ArrayList<String> shown = new ArrayList<>();

    public SuggestionAdapter(Context context, int resource) {
        this.context = context;
        this.resource = resource;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        TextView text = (TextView) row.findViewById(android.R.id.text1);
        text.setText(shown.get(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> matches = new ArrayList<>();
                if (constraint != null && items != null) {
                    String typed = constraint.toString().toLowerCase(Locale.ROOT);
                    for (String item : new ArrayList<>(items)) {
                        if (item != null && item.toLowerCase(Locale.ROOT).contains(typed)) {
                            matches.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = results.values != null ? (ArrayList<String>) results.values : new ArrayList<>();
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
