/*
 * Stores shortcuts in the shortcuts table through DatabaseHelper, and also deletes from and
 * summarises the history table. Rows with kind flag 2 act as groups: insert creates them, other
 * rows point to them through the parent id column, and removeOrphanGroup deletes a group row once
 * no row points to it. update, deleteById, moveToRoot and deleteByGroup call removeOrphanGroup
 * after moving or deleting rows. The order column holds a position within one kind and parent;
 * nextOrder hands out the next free one and reorder renumbers from 1. Each method opens the
 * database itself and closes it when done, so helpers called partway through run their own open
 * and close.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.browsinghistory.DateGroup;
import app.menu.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public final class ShortcutStore {
    public final DatabaseHelper db;

    /**
     * Both branches build the same DatabaseHelper, so i has no effect on the store.
     */
    public ShortcutStore(Context context, int i) {
        switch (i) {
            case 1:
                db = new DatabaseHelper(context);
                break;
            default:
                db = new DatabaseHelper(context);
                break;
        }
    }

    /**
     * Returns a fresh item even when no row has this id; its key is then null, rowId and groupId
     * 0, kind 0 and order 1, so deleteById and update see no group to clean up.
     */
    public ShortcutItem findById(long id) {
        ShortcutItem item = new ShortcutItem();
        String[] columns = {
                db.idColumn,
                db.titleColumn,
                db.addressColumn,
                db.shortcutFlagColumn,
                db.shortcutLabelColumn,
                db.orderColumn,
                db.parentIdColumn
        };
        String selection = db.idColumn + "=" + id;
        db.openDatabase();
        Cursor cursor = db.database.query(db.shortcutsTable, columns, selection, null, null, null, null);
        // With zero rows moveToFirst just returns false, and the count check keeps every field at
        // its default.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            item.rowId = cursor.getInt(cursor.getColumnIndex(db.idColumn));
            item.groupId = cursor.getInt(cursor.getColumnIndex(db.parentIdColumn));
            item.setTitle(cursor.getString(cursor.getColumnIndex(db.titleColumn)));
            item.setKey(cursor.getString(cursor.getColumnIndex(db.addressColumn)));
            item.kind = cursor.getInt(cursor.getColumnIndex(db.shortcutFlagColumn));
            item.setNote(cursor.getString(cursor.getColumnIndex(db.shortcutLabelColumn)));
            item.order = cursor.getInt(cursor.getColumnIndex(db.orderColumn));
        }
        cursor.close();
        db.database.close();
        return item;
    }

    /**
     * Same lookup keyed on the address column with a bound argument. The parent id is not read, so
     * groupId stays 0. A miss leaves key null, which save uses to tell whether the address is
     * already stored.
     */
    public ShortcutItem findByKey(String key) {
        ShortcutItem item = new ShortcutItem();
        String[] columns = {
                db.idColumn,
                db.titleColumn,
                db.addressColumn,
                db.shortcutFlagColumn,
                db.shortcutLabelColumn,
                db.orderColumn
        };
        String selection = db.addressColumn + "=?";
        db.openDatabase();
        Cursor cursor = db.database.query(db.shortcutsTable, columns, selection, new String[]{key}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            item.rowId = cursor.getInt(cursor.getColumnIndex(db.idColumn));
            item.setTitle(cursor.getString(cursor.getColumnIndex(db.titleColumn)));
            item.setKey(cursor.getString(cursor.getColumnIndex(db.addressColumn)));
            item.kind = cursor.getInt(cursor.getColumnIndex(db.shortcutFlagColumn));
            item.setNote(cursor.getString(cursor.getColumnIndex(db.shortcutLabelColumn)));
            item.order = cursor.getInt(cursor.getColumnIndex(db.orderColumn));
        }
        cursor.close();
        db.database.close();
        return item;
    }

    public long save(ShortcutItem item) {
        long rowId = 0L;
        // This lookup opens and closes the database before the insert below opens it again.
        ShortcutItem existing = findByKey(item.key);
        // An entry with the same address already exists: update it instead of inserting
        if (existing.key != null) {
            // The stored kind, note and title win over the caller's. Only the caller's group,
            // order and a non-null thumbnail reach the update, and since kinds now match, update
            // keeps that order.
            item.rowId = existing.rowId;
            item.kind = existing.kind;
            item.setNote(existing.note);
            item.setTitle(existing.title);
            return update(item);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(db.titleColumn, item.title);
            values.put(db.addressColumn, item.key);
            values.put(db.iconColumn, item.thumbnail);
            values.put(db.shortcutLabelColumn, item.note);
            values.put(db.shortcutFlagColumn, item.kind);
            values.put(db.orderColumn, item.order);
            db.openDatabase();
            // The result is the new row id, or -1 when insert reports failure; a caught exception
            // leaves it at 0.
            rowId = db.database.insert(db.shortcutsTable, null, values);
            db.closeDatabase();
        } catch (Exception e) {
            e.getMessage();
        }
        return rowId;
    }

    /**
     * Writes item's fields to the row with item.rowId. Returns that id when exactly one row
     * changed, 0 otherwise, and -1 when the write fails with an exception whose message holds code
     * 2067.
     */
    public long update(ShortcutItem item) {
        long rowId = 0L;
        try {
            // The stored copy is read first so that kind and group changes can be detected against
            // it.
            ShortcutItem existing = findById(item.rowId);
            // A changed kind moves the item to the end of that kind's root level; for example,
            // kind 1 root rows ordered up to 6 give order 7. nextOrder closes its query before
            // this method opens the database.
            if (existing.kind != item.kind) {
                item.order = nextOrder(item.kind, 0);
            }
            // Kind 0 rows are always written here with parent id 0.
            if (item.kind == 0) {
                item.groupId = 0L;
            }
            ContentValues values = new ContentValues();
            values.put(db.parentIdColumn, item.groupId);
            values.put(db.titleColumn, item.title);
            values.put(db.addressColumn, item.key);
            // A null thumbnail leaves the stored icon as it is.
            if (item.thumbnail != null) {
                values.put(db.iconColumn, item.thumbnail);
            }
            values.put(db.shortcutFlagColumn, item.kind);
            values.put(db.shortcutLabelColumn, item.note);
            values.put(db.orderColumn, item.order);
            db.openDatabase();
            String whereClause = db.idColumn + "=?";
            int updated = db.database.update(db.shortcutsTable, values, whereClause, new String[]{String.valueOf(item.rowId)});
            if (updated == 1) {
                rowId = item.rowId;
                // When the row left a group, for example parent 5 to 0, removeOrphanGroup(5)
                // deletes group row 5 if nothing else points to it.
                if (rowId >= 1L && existing.groupId != item.groupId) {
                    removeOrphanGroup(existing.groupId);
                }
            }
            db.closeDatabase();
            return rowId;
        } catch (Exception e) {
            String msg = e.getMessage();
            // SQLite constraint failure (unique address)
            if (msg.indexOf("code 2067") != -1) {
                return -1;
            }
            return rowId;
        }
    }

    /**
     * The row is read before deleting because its group id is needed afterwards to clear an
     * emptied group. An unknown id gives groupId 0 and skips that step.
     */
    public void deleteById(long id) {
        ShortcutItem item = findById(id);
        db.openDatabase();
        int deleted = db.database.delete(db.shortcutsTable, db.idColumn + "=" + id, null);
        if (deleted != 0 && item.groupId != 0L) {
            removeOrphanGroup(item.groupId);
        }
        db.closeDatabase();
    }

    /**
     * Puts item.rowId at root level after the last root row of kind 1 or 2; for example, a highest
     * root order of 4 gives 5, and no such rows give 1. The rowId argument is handed to
     * removeOrphanGroup as the group id to check, while the row that moves is item.rowId.
     */
    public boolean moveToRoot(long rowId, ShortcutItem item) {
        boolean result = false;
        try {
            db.openDatabase();
            String sql = "SELECT  " + db.orderColumn + " FROM " + db.shortcutsTable +
                    " WHERE (" + db.shortcutFlagColumn + "= 1 or " + db.shortcutFlagColumn + "= 2) and " + db.parentIdColumn +
                    "= 0 order by " + db.orderColumn + " desc limit  1";
            Cursor cursor = db.database.rawQuery(sql, new String[0]);
            int order;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                order = cursor.getInt(cursor.getColumnIndex(db.orderColumn)) + 1;
            } else {
                order = 1;
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(db.parentIdColumn, 0);
            values.put(db.orderColumn, order);
            String whereClause = db.idColumn + "=?";
            int updated = db.database.update(db.shortcutsTable, values, whereClause, new String[]{String.valueOf(item.rowId)});
            if (updated == 1) {
                result = true;
            }
            // Closed before removeOrphanGroup, which opens the database on its own.
            db.closeDatabase();
            if (result) {
                removeOrphanGroup(rowId);
            }
            return result;
        } catch (Exception e) {
            e.getMessage();
            return result;
        }
    }

    /**
     * Deletes every row whose parent is groupId, and removeOrphanGroup then removes the now
     * childless group row. If no child rows were deleted, the group row stays.
     */
    public void deleteByGroup(long groupId) {
        db.openDatabase();
        int deleted = db.database.delete(db.shortcutsTable, db.parentIdColumn + "=" + groupId, null);
        db.closeDatabase();
        if (deleted != 0) {
            removeOrphanGroup(groupId);
        }
    }

    /**
     * kind selects the rows: 0 gives all but groups (flag 2), 1 only flag 0, 2 only flag 1. Any
     * other value leaves selection null and returns every row. No sort order is given, and group
     * ids are not read.
     */
    public ArrayList listByKind(int kind) {
        String[] columns = {
                db.idColumn,
                db.titleColumn,
                db.addressColumn,
                db.iconColumn,
                db.shortcutFlagColumn,
                db.shortcutLabelColumn,
                db.orderColumn
        };
        ArrayList list = new ArrayList();
        String selection = null;
        switch (kind) {
            case 0:
                selection = db.shortcutFlagColumn + "!=2";
                break;
            case 1:
                selection = db.shortcutFlagColumn + "=0";
                break;
            case 2:
                selection = db.shortcutFlagColumn + "=1";
                break;
        }
        db.openDatabase();
        Cursor cursor = db.database.query(db.shortcutsTable, columns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShortcutItem item = new ShortcutItem();
            item.rowId = cursor.getInt(cursor.getColumnIndex(db.idColumn));
            item.setTitle(cursor.getString(cursor.getColumnIndex(db.titleColumn)));
            item.setKey(cursor.getString(cursor.getColumnIndex(db.addressColumn)));
            item.thumbnail = cursor.getBlob(cursor.getColumnIndex(db.iconColumn));
            item.kind = cursor.getInt(cursor.getColumnIndex(db.shortcutFlagColumn));
            item.setNote(cursor.getString(cursor.getColumnIndex(db.shortcutLabelColumn)));
            item.order = cursor.getInt(cursor.getColumnIndex(db.orderColumn));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        db.closeDatabase();
        return list;
    }

    /**
     * Returns one level of the tree: rows of kind 1 or 2 whose parent is groupId, sorted by order
     * ascending. A groupId of 0 gives the root level.
     */
    public ArrayList listForGroup(long groupId) {
        ArrayList list = new ArrayList();
        String[] columns = {
                db.idColumn,
                db.parentIdColumn,
                db.titleColumn,
                db.addressColumn,
                db.iconColumn,
                db.shortcutFlagColumn,
                db.shortcutLabelColumn,
                db.orderColumn
        };
        String orderBy = db.orderColumn + " asc";
        db.openDatabase();
        String selection = db.parentIdColumn + "=" + groupId + " and (" + db.shortcutFlagColumn + "=1 or " + db.shortcutFlagColumn + "=2)";
        Cursor cursor = db.database.query(db.shortcutsTable, columns, selection, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShortcutItem item = new ShortcutItem();
            item.rowId = cursor.getInt(cursor.getColumnIndex(db.idColumn));
            item.groupId = cursor.getInt(cursor.getColumnIndex(db.parentIdColumn));
            item.setTitle(cursor.getString(cursor.getColumnIndex(db.titleColumn)));
            item.setKey(cursor.getString(cursor.getColumnIndex(db.addressColumn)));
            item.thumbnail = cursor.getBlob(cursor.getColumnIndex(db.iconColumn));
            item.setNote(cursor.getString(cursor.getColumnIndex(db.shortcutLabelColumn)));
            item.kind = cursor.getInt(cursor.getColumnIndex(db.shortcutFlagColumn));
            item.order = cursor.getInt(cursor.getColumnIndex(db.orderColumn));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        db.closeDatabase();
        return list;
    }

    /**
     * Renumbers rows in list order starting at 1, with one update per row. Rows with rowId 0 are
     * skipped without using a number, so ids 7, 0, 3 get orders 1 and 2. An exception stops the
     * loop, and later rows keep their old order.
     */
    public void reorder(ArrayList list) {
        try {
            int index = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ShortcutItem item = (ShortcutItem) iterator.next();
                if (item.rowId != 0L) {
                    index++;
                    item.order = index;
                    ContentValues values = new ContentValues();
                    values.put(db.orderColumn, item.order);
                    db.openDatabase();
                    String whereClause = db.idColumn + "=?";
                    db.database.update(db.shortcutsTable, values, whereClause, new String[]{String.valueOf(item.rowId)});
                    db.closeDatabase();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Creates an empty group row: kind 2, parent 0, blank title, note and icon, and a random UUID
     * as address so it does not share one with another row. Only item.order is taken from item.
     * Returns the new id, or 0 if an exception is caught.
     */
    public long insert(ShortcutItem item) {
        long rowId = 0L;
        try {
            ContentValues values = new ContentValues();
            values.put(db.parentIdColumn, 0);
            values.put(db.titleColumn, "");
            values.put(db.addressColumn, UUID.randomUUID().toString());
            values.put(db.iconColumn, "");
            values.put(db.shortcutLabelColumn, "");
            values.put(db.shortcutFlagColumn, 2);
            values.put(db.orderColumn, item.order);
            db.openDatabase();
            rowId = db.database.insert(db.shortcutsTable, null, values);
            db.closeDatabase();
        } catch (Exception e) {
            // Ignore
        }
        return rowId;
    }

    public void setGroup(long rowId, long groupId) {
        try {
            ContentValues values = new ContentValues();
            values.put(db.parentIdColumn, groupId);
            // nextOrder runs and closes its own query while the values are built, before this
            // method opens the database. The row goes to the end of the kind 1 rows in the target
            // group.
            values.put(db.orderColumn, nextOrder(1, groupId));
            db.openDatabase();
            String whereClause = db.idColumn + "=?";
            db.database.update(db.shortcutsTable, values, whereClause, new String[]{String.valueOf(rowId)});
            db.closeDatabase();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Returns one past the highest order among rows with this kind and parent, so a highest order
     * of 3 gives 4. No match or a caught exception gives 1.
     */
    public int nextOrder(int kind, long groupId) {
        int order = 0;
        try {
            db.openDatabase();
            String sql = "SELECT  " + db.orderColumn + " FROM " + db.shortcutsTable +
                    " WHERE " + db.shortcutFlagColumn + "= ? and " + db.parentIdColumn +
                    "= ? order by " + db.orderColumn + " desc limit  1";
            Cursor cursor = db.database.rawQuery(sql, new String[]{Integer.toString(kind), Long.toString(groupId)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                order = cursor.getInt(cursor.getColumnIndex(db.orderColumn));
            }
            cursor.close();
            db.closeDatabase();
        } catch (Exception e) {
            e.getMessage();
        }
        return order + 1;
    }

    public void removeOrphanGroup(long groupId) {
        // Parent id 0 is the root level, so it is never deleted.
        if (groupId != 0L) {
            try {
                db.openDatabase();
                // A row of any kind with this parent counts as a child and keeps the group.
                String sql = "SELECT  " + db.orderColumn + " FROM " + db.shortcutsTable +
                        " WHERE " + db.parentIdColumn + "= ?";
                Cursor cursor = db.database.rawQuery(sql, new String[]{Long.toString(groupId)});
                // Delete the group row once it has no children left
                if (cursor.getCount() == 0) {
                    db.database.delete(db.shortcutsTable, db.idColumn + "=" + groupId, null);
                }
                cursor.close();
                db.closeDatabase();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Maps the period code to a mode, deletes the matching history rows and returns how many were
     * removed.
     */
    public int deleteByPeriod(String period) {
        int mode = 0;
        switch (period) {
            case "1s":
                mode = 2;
                break;
            case "2s":
                mode = 3;
                break;
            case "1g":
                mode = 0;
                break;
            case "1h":
                mode = 1;
                break;
            case "tumu":
                mode = 4;
                break;
            default:
                mode = -1;
                break;
        }

        String[] args = new String[1];
        String whereClause;
        switch (mode) {
            case 0:
                // Mode 0 removes only rows whose date part equals today's date.
                args[0] = formatDate(0, "yyyy-MM-dd");
                whereClause = "strftime('%Y-%m-%d'," + db.historyTimeColumn + ") = ?";
                break;
            case 1:
                // 168 hours is seven days back; only the date part is compared, so rows dated
                // after that day are removed.
                args[0] = formatDate(-168, "yyyy-MM-dd");
                whereClause = "strftime('%Y-%m-%d'," + db.historyTimeColumn + ") > ?";
                break;
            case 2:
                // Modes 2 and 3 compare full timestamps with now minus 1 or 2 hours. The
                // comparison is on text, so it follows time order only when stored values share
                // this fixed-width pattern.
                args[0] = formatDate(-1, "yyyy-MM-dd HH:mm:ss");
                whereClause = db.historyTimeColumn + " > ?";
                break;
            case 3:
                args[0] = formatDate(-2, "yyyy-MM-dd HH:mm:ss");
                whereClause = db.historyTimeColumn + " > ?";
                break;
            case 4:
                // A null where clause with null arguments makes delete remove every history row.
                args = null;
                whereClause = null;
                break;
            default:
                whereClause = "";
                break;
        }

        db.openDatabase();
        int deleted = db.database.delete(db.historyTable, whereClause, args);
        db.closeDatabase();
        return deleted;
    }

    /**
     * Formats the current time shifted by the given hours, in the default time zone. The product
     * is int arithmetic; for example, -168 gives -604800000 ms, and it stays in int range for up
     * to 596 hours either way.
     */
    public static String formatDate(int hours, String pattern) {
        long now = System.currentTimeMillis();
        Date date = new Date(now + (hours * 3600 * 1000));
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Counts history rows per calendar day, ordered by time descending, 30 days per page starting
     * offset days in; offset 30, for example, returns days 31 to 60. Each DateGroup gets the
     * dd.mm.yyyy date and its row count.
     */
    public ArrayList listDailyCounts(int offset) {
        ArrayList list = new ArrayList();
        try {
            db.openDatabase();
            String sql = "SELECT  " + db.historyIdColumn + ",count(*) as say," +
                    db.historyTitleColumn + "," + db.historyUrlColumn + "," + db.historyTimeColumn +
                    "," + db.historyIconColumn + ",strftime('%d.%m.%Y'," + db.historyTimeColumn + ") as tarih" +
                    ",strftime('%H:%M'," + db.historyTimeColumn + ") as saat FROM " + db.historyTable +
                    " GROUP BY tarih order by " + db.historyTimeColumn + " desc limit 30 offset " + offset;
            Cursor cursor = db.database.rawQuery(sql, new String[0]);
            if (cursor.getCount() > 0) {
                cursor.getCount();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DateGroup group = new DateGroup();
                    group.date = "";
                    group.count = 0;
                    String title = cursor.getString(cursor.getColumnIndex(db.historyTitleColumn));
                    // A null title throws here, and the catch then returns the groups collected so
                    // far.
                    title.getClass();
                    group.date = cursor.getString(cursor.getColumnIndex("tarih"));
                    group.count = cursor.getInt(cursor.getColumnIndex("say"));
                    String time = cursor.getString(cursor.getColumnIndex("saat"));
                    list.add(group);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.closeDatabase();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }
}
