/*
 * Defines and opens the app's SQLite database, version 8, with five tables: shortcuts and
 * bookmarks, downloads, per-host site permissions, history and open tabs. Column and table names
 * are public string fields, and the CREATE statements are built from them, so onCreate and the
 * upgrade steps share one definition of each table. Callers call openDatabase to get the writable
 * handle in database, use it, and then call closeDatabase. The first open is what makes the
 * platform run onCreate or onUpgrade.
 */
package app.menu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public final String addressColumn = "adres";
    public final String historyIconColumn = "simge";
    public final String cameraColumn = "kamera";
    public final String tabActiveColumn = "aktifsekme";
    public final String historyTitleColumn = "baslik";
    public final String shortcutFlagColumn = "kisayol";
    public final String shortcutLabelColumn = "kisayoladi";
    public final String orderColumn = "sirasi";
    public final String tabOrderColumn = "sira";
    public final String statusColumn = "durumu";
    public final String parentIdColumn = "parentid";
    public final String downloadIdColumn = "dmid";
    public final String historyUrlColumn = "url";
    public final String historyTimeColumn = "zaman";
    public final String hostColumn = "host";
    /**
     * idColumn, siteIdColumn and historyIdColumn all hold "id", the autoincrement key of every
     * table, so any of them names the key column of any table.
     */
    public final String idColumn = "id";
    public final String siteIdColumn = "id";
    public final String historyIdColumn = "id";
    public final String microphoneColumn = "mikrofon";
    public final String locationColumn = "konum";
    /**
     * Stays null until openDatabase runs, so closeDatabase, or any use of this field before that
     * call, throws a NullPointerException.
     */
    public SQLiteDatabase database;
    public final String historyTable = "gecmis";
    public final String sitePermissionsTable = "siteizinleri";
    public final String tabIdColumn = "sekmeid";
    public final String tabUrlColumn = "url";
    public final String tabTitleColumn = "title";
    public final String tabScreenshotPathColumn = "ekranresmipath";
    public final String tabFaviconColumn = "favicon";
    public final String tabIsShortcutColumn = "isshortcut";
    public final String tabsTable = "sekmelistesi";
    /**
     * titleColumn and iconColumn hold the same names as historyTitleColumn and historyIconColumn,
     * so shortcut rows and history rows share the baslik and simge columns.
     */
    public final String titleColumn = "baslik";
    public final String iconColumn = "simge";

    public DatabaseHelper(Context context) {
        // Version 8 is the level onUpgrade climbs to. Raising it needs a matching step there and a
        // matching CREATE string, so that new and upgraded databases end up with the same shape.
        super(context, "vhvApp.db", (SQLiteDatabase.CursorFactory) null, 8);
    }

    public final void openDatabase() {
        this.database = getWritableDatabase();
    }

    public final void closeDatabase() {
        this.database.close();
    }

    /**
     * The table name is written here as the literal yerimleri, so it must stay equal to
     * shortcutsTable. Rows with kisayol 0 are bookmarks and the rest are shortcuts, as the version
     * 4 step treats them. adres is unique, so inserting an address that already exists fails.
     */
    public final String createShortcutsTableSql = "Create Table IF NOT EXISTS yerimleri (" + this.idColumn + " integer primary key autoincrement," + this.parentIdColumn + " integer DEFAULT 0," + this.shortcutLabelColumn + " text not null DEFAULT '-'," + this.titleColumn + " text not null," + this.addressColumn + " text unique," + this.iconColumn + " BLOB," + this.shortcutFlagColumn + " integer DEFAULT 0,kategori integer DEFAULT 1," + this.orderColumn + " integer DEFAULT 1)";

    public final String shortcutsTable = "yerimleri";
    public final String downloadsTable = "downloads";


    /**
     * durumu and dmid both default to 0 for new rows. The other columns except id are spelled as
     * literals.
     */
    public final String createDownloadsTableSql = "Create Table IF NOT EXISTS " + this.downloadsTable + " (id integer primary key autoincrement,dosyadi text not null,uzanti text not null,url text not null,alanadi text not null,zaman datetime,boyutu double,dosyakonumu text,mimetype text," + this.statusColumn + " integer DEFAULT 0," + this.downloadIdColumn + " integer DEFAULT 0)";

    /**
     * host is unique, so there is at most one permission row per host. Microphone, camera and
     * location each default to 1 for a newly inserted host.
     */
    public final String createSitePermissionsTableSql = "Create Table IF NOT EXISTS " + this.sitePermissionsTable + " (" + this.siteIdColumn + " integer primary key autoincrement," + this.hostColumn + " text not null unique," + this.microphoneColumn + " integer DEFAULT 1," + this.cameraColumn + " integer DEFAULT 1," + this.locationColumn + " integer DEFAULT 1)";

    public final String createHistoryTableSql = "Create Table IF NOT EXISTS " + this.historyTable + " (" + this.historyIdColumn + " integer primary key autoincrement," + this.historyTitleColumn + " text not null," + this.historyUrlColumn + " text not null," + this.historyIconColumn + " BLOB,zaman datetime)";

    /**
     * sekmeid is text and unique, so each tab id has at most one row. aktifsekme and sira both
     * default to 1.
     */
    public final String createTabsTableSql = "Create Table IF NOT EXISTS " + this.tabsTable + " (" + this.idColumn + " integer primary key autoincrement," + this.tabIdColumn + " text not null unique," + this.tabUrlColumn + " text," + this.tabTitleColumn + " text," + this.tabScreenshotPathColumn + " text," + this.tabFaviconColumn + " BLOB," + this.tabIsShortcutColumn + " integer DEFAULT 0," + this.tabActiveColumn + " integer DEFAULT 1," + this.tabOrderColumn + " integer DEFAULT 1)";

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Creates every table at its current shape, so a new install never runs any of onUpgrade's
        // steps.
        db.execSQL(this.createShortcutsTableSql);
        db.execSQL(this.createDownloadsTableSql);
        db.execSQL(this.createSitePermissionsTableSql);
        db.execSQL(this.createHistoryTableSql);
        db.execSQL(this.createTabsTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so a version 1 database runs every step from 2 to
        // 8 in order, but for the columns of step 6, which step 2 already creates.
        if (oldVersion < 2) {
            // Every CREATE string uses IF NOT EXISTS, so these steps leave a table that already
            // exists as it is.
            db.execSQL(this.createDownloadsTableSql);
        }
        if (oldVersion < 3) {
            db.execSQL(this.createSitePermissionsTableSql);
        }
        if (oldVersion < 4) {
            // The ALTER and the renumbering share one try. If adding sirasi fails, for example
            // because the column is already there, the whole step is skipped and the upgrade goes
            // on.
            try {
                db.execSQL("ALTER TABLE " + this.shortcutsTable + " ADD COLUMN " + this.orderColumn + "  integer DEFAULT 1");
                // Rows are read in id order, so the oldest row in each group gets order 1.
                Cursor rawQuery = db.rawQuery("SELECT * FROM " + this.shortcutsTable + " order by " + this.idColumn, (String[]) null);
                // Bookmarks and shortcuts are numbered separately.
                int bookmarkOrder = 1;
                int shortcutOrder = 1;
                ContentValues contentValues = new ContentValues();
                if (rawQuery.moveToFirst()) {
                    do {
                        int columnIndex = rawQuery.getColumnIndex(this.idColumn);
                        long rowId = (long) rawQuery.getInt(columnIndex);
                        // kisayol 0 uses the bookmark counter and any other value uses the
                        // shortcut counter. For ids 1 bookmark, 2 shortcut and 3 bookmark, this
                        // writes sirasi 1, 1 and 2.
                        if (rawQuery.getInt(rawQuery.getColumnIndex(this.shortcutFlagColumn)) == 0) {
                            contentValues.put(this.orderColumn, Integer.valueOf(bookmarkOrder));
                            bookmarkOrder++;
                        } else {
                            contentValues.put(this.orderColumn, Integer.valueOf(shortcutOrder));
                            shortcutOrder++;
                        }
                        db.update(this.shortcutsTable, contentValues, this.idColumn + "= ?", new String[]{String.valueOf(rowId)});
                    } while (rawQuery.moveToNext());
                }
                rawQuery.close();
            } catch (Exception e) {
                e.toString();
            }
        }
        if (oldVersion < 5) {
            db.execSQL(this.createHistoryTableSql);
        }
        if (oldVersion < 6 && oldVersion >= 2) {
            SQLiteDatabase database = db;
            database.execSQL("ALTER TABLE " + this.downloadsTable + " ADD COLUMN " + this.statusColumn + "  integer DEFAULT 0");
            database.execSQL("ALTER TABLE " + this.downloadsTable + " ADD COLUMN " + this.downloadIdColumn + "  integer DEFAULT 0");
            ContentValues val = new ContentValues();
            // A null where clause updates every row, so each download saved before version 6 gets
            // durumu 8 instead of the default 0.
            val.put(this.statusColumn, Integer.valueOf(8));
            database.update(this.downloadsTable, val, (String) null, (String[]) null);
        }
        if (oldVersion < 7) {
            SQLiteDatabase database = db;
            SQLiteDatabase database2 = db;
            // Adds parentid with default 0 and then writes 0 to every existing row, so every old
            // shortcut holds parent 0.
            database.execSQL("ALTER TABLE " + this.shortcutsTable + " ADD COLUMN " + this.parentIdColumn + "  integer DEFAULT 0");
            ContentValues val = new ContentValues();
            val.put(this.parentIdColumn, Integer.valueOf(0));
            database2.update(this.shortcutsTable, val, (String) null, (String[]) null);
        }
        if (oldVersion < 8) {
            db.execSQL(this.createTabsTableSql);
        }
    }
}
