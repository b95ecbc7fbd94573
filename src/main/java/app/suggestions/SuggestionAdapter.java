/*
 * Feeds the address field's drop-down. The filter queries history on a worker thread, and
 * publishResults swaps in the new list on the UI thread. After that, getCount, getItem and getView
 * read from it. The shown list is the only shared state and is replaced whole, never edited in
 * place.
 */
package app.suggestions;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.menu.DatabaseHelper;

import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;

import java.util.ArrayList;

/**
 * Address suggestions for the address field's drop-down: while the arama_onerileri setting is on,
 * the addresses of the browsing history whose address or title contains the typed text, newest
 * first, each shown in a row of the given layout (its TextView android.R.id.text1).
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    public String version;
    private final Context context;
    private final int resource;
    /**
     * Starts empty, so the drop-down has no rows before the first filter pass.
     */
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
        // Positions double as ids, so an id names a different address after each filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only otherwise.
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
                SettingsKeys setting = SettingsKeys.arama_onerileri;
                // A null constraint, or the setting being off, skips the query and yields an empty
                // result.
                if (constraint != null && MainActivity.settingsManager.preferences.getBoolean(setting.key, Boolean.parseBoolean(setting.defaultValue))) {
                    DatabaseHelper database = new DatabaseHelper(context);
                    database.openDatabase();
                    // The % on both sides makes LIKE match the text anywhere, so typing abc
                    // matches xabcy. The pattern is bound twice as a parameter, once for the
                    // address and once for the title.
                    String typed = "%" + constraint + "%";
                    String url = database.historyUrlColumn;
                    // GROUP BY folds repeat visits to one address into one row. Rows sort by
                    // latest visit time, with the latest id breaking ties, and LIMIT 8 caps the
                    // list.
                    Cursor cursor = database.database.rawQuery("SELECT " + url + " FROM " + database.historyTable
                            + " WHERE " + url + " LIKE ? OR " + database.historyTitleColumn + " LIKE ? GROUP BY " + url
                            + " ORDER BY MAX(" + database.historyTimeColumn + ") DESC, MAX(" + database.historyIdColumn + ") DESC LIMIT 8",
                            new String[]{typed, typed});
                    while (cursor.moveToNext()) {
                        matches.add(cursor.getString(0));
                    }
                    cursor.close();
                    database.closeDatabase();
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field falls back to an empty list, so getCount never meets null.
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
