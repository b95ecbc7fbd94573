/*
 * Serves as a lazily made process-wide store reached through getInstance, open or getCurrent; open
 * is only another name for getInstance. Records live in an in-memory ConcurrentHashMap keyed by
 * request id. Observers sit in a CopyOnWriteArraySet, so saveInfo can iterate while holders are
 * added or removed.
 */
package app.download;

import android.app.Activity;
import android.content.Context;

import app.download.compat.MultiRoleAdapter;
import app.download.model.DownloadInfo;
import app.history.HistoryFragment;
import app.history.ItemUpdateTask;
import app.menu.TaggedHolder;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Two roles. Built with three values it is a plain triple: the constructor takes
 * (second, first, third). The shared instance from getInstance is the download store: first is
 * the map of in-memory records by request id, second the set of observers (TaggedHolder) and
 * table the downloads table.
 */
public final class DownloadDatabase {
    public static DownloadDatabase instance;

    public final Object first;
    public final Object second;
    public final Object third;
    public MultiRoleAdapter table;

    public DownloadDatabase(Object second, Object first, Object third) {
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Synchronized so that two racing first calls cannot build two stores. Only the application
     * context goes to the table, so an Activity passed here is not handed on.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            DownloadDatabase store = new DownloadDatabase(new CopyOnWriteArraySet<TaggedHolder>(),
                    new ConcurrentHashMap<String, DownloadRecord>(), null);
            store.table = new MultiRoleAdapter(context.getApplicationContext(), 9);
            instance = store;
        }
        return instance;
    }

    public static DownloadDatabase open(Context context) {
        return getInstance(context);
    }

    /**
     * Returns null until getInstance or open has run once; it never creates the store.
     */
    public static DownloadDatabase getCurrent() {
        return instance;
    }

    public DownloadRecord findRecord(String requestId) {
        // Returns null for an unknown id; ConcurrentHashMap.get throws NullPointerException for a
        // null id.
        return (DownloadRecord) ((ConcurrentHashMap) first).get(requestId);
    }

    /** Tells every download screen (observer code 1) that the row changed. */
    public void saveInfo(DownloadInfo info) {
        Iterator iterator = ((CopyOnWriteArraySet) second).iterator();
        while (iterator.hasNext()) {
            TaggedHolder holder = (TaggedHolder) iterator.next();
            // Only type 1 holders are touched, and their value must be a HistoryFragment or the
            // cast throws.
            if (holder.type == 1) {
                Activity activity = ((HistoryFragment) holder.value).getActivity();
                // getActivity is null once the fragment is detached. Such observers are skipped
                // for this update but stay registered.
                if (activity != null) {
                    activity.runOnUiThread(new ItemUpdateTask(holder, info, 0));
                }
            }
        }
    }
}
